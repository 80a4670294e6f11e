/*
 * Decodes a fixed set of hex-encoded byte arrays in the constructor and publishes them together in
 * one static array of seven entries, in the order listed.
 */
package unnamed;

public class SoundData {

    public static byte[][] soundData;

    public SoundData() {
        try {
            byte[] toneA4 = ResultHandler.decodeHex("024A3A5525B9D1C9BC04008F1ECAEA2504998288C0940CC0BC0A40940BC0B40A40940940CC0BC0B40A40B40940CC0BC0B40DC0CC0BC0B40BC0A40940A40B4094126E0A2902D02F02902502302902502302502902D029023025023029049B8198288C0940B40CC0DC164A05204A0000");


            byte[] toneA5 = ResultHandler.decodeHex("024A3A611D85B5953DD995C80400251ECAEA2702D023049B8289C0A40C40DC0B40A412520000");

            byte[] toneB4 = ResultHandler.decodeHex("024A3A4D0995D00400111ECAEB2302302B031000");

            byte[] toneC5 = ResultHandler.decodeHex("024A3A694D95B1958DD131A5B9940400131ECAEB3102302B0310350000");

            byte[] toneB5 = ResultHandler.decodeHex("024A3A5941BDDD95C8C804001324CAEA2B0490828AC000");

            byte[] tone1 = ResultHandler.decodeHex("024A3A5515C9C9BDC80400131ECAEA310310370290290000");

            byte[] tone2 = ResultHandler.decodeHex("024A3A5D29858DADC1BDD004002B1ECAEA350310350591828D40C40AC0C40D40D40D40AC0AC0D40D4000");

            // The array is assigned only after every decode has succeeded. If any decode throws,
            // soundData keeps its earlier value, which is null on first construction.
            soundData = new byte[][]{toneA4, toneA5, toneB4, toneC5, toneB5, tone1, tone2};
        } catch (Exception ex) {
            System.out.println("Sound not supported");
        }
    }
}
