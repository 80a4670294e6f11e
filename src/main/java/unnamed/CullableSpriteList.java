/*
 * Sprite list that can drop finished sprites and that records the viewport's width and height when
 * it is built.
 */
package unnamed;

public class CullableSpriteList extends SpriteList {

	private int limitX, limitY;

	public CullableSpriteList(Viewport viewport) {
		super(viewport);
		this.limitX = viewport.getWidth();
		this.limitY = viewport.getHeight();
	}

	public void removeExpired(){
		for (int i=0;i<size();){
			try {
				AnimatedSprite sprite = (AnimatedSprite) elementAt(i);
				// Bit 1 of update's result asks for removal, and i is not advanced then because
				// removal shifts later elements down.
				if ((sprite.update() & 1) == 1) {
					// remove this sprite from the list
					removeElementAt(i);
				}else{
					i++;
				}
			} catch (Exception e) {
				i++;
				// skip this element
			}
		}
	}
}
