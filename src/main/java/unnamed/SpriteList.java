/*
 * Vector of sprites kept in ascending layer order, so painting in index order draws lower layers
 * first after the owner viewport has been applied to the graphics.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SpriteList  extends Vector  {
    
    public Viewport owner;

    public SpriteList (Viewport owner) {
        super(20,5); // 20 elements, grows by 5
        this.owner = owner;
    }

    public void paintAll(Graphics g) {        
        owner.applyTo(g);
        for(int i=0;i<size();i++){
        	try {
        		AnimatedSprite sprite = (AnimatedSprite) elementAt(i);
        		sprite.paint(g);
        	} catch (Exception e) {
        		// do nothing for this element
        	}
        }
    }

        /**
         * Binary search on layer that stops at the first equal layer found and inserts after it.
         * For layers [1,3,3,5] and a new sprite with layer 3, middle becomes 2, the search breaks
         * on the match, and the sprite is inserted at index 3. An empty list skips the loop and
         * inserts at index 0.
         */
        public int insertSorted(AnimatedSprite sprite) {
        int top = 0, bottom = this.size(), middle = 0;
        AnimatedSprite inList = null;
        int spriteLayer = sprite.layer;
        int listLayer = spriteLayer + 1;
        while (bottom > top) { // binary search
            middle = (top + bottom) / 2;            
            inList = (AnimatedSprite) this.elementAt(middle);
            listLayer = inList.layer;
            if (spriteLayer < listLayer) bottom = middle;
            else top = middle + 1;
            if (spriteLayer == listLayer) break;
        }
        if (spriteLayer >= listLayer) middle++; // insert after middle if these are true
        this.insertElementAt(sprite, middle);
        return middle;
    }
    
    
}
