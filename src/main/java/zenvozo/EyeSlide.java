/*
 * Holds a square image filled with one colour chosen from the eye side and ZenvoZo.BR_glasses, and
 * paints it in XOR mode against white. The graphics context draws into the current img and is
 * recreated with it on each resize, so fillWithMyColor only runs once both exist. size is static
 * and shared by all EyeSlide panels.
 */
package zenvozo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

// panels of my fake eyes

class EyeSlide extends JPanel {
    
    boolean isRight;
    public BufferedImage img;
    public Graphics2D graphics;

    static int size; 
    
    int myRed = 0xFF00FFFF;
    int myCyan = 0xFFFF0000;
    public int myCurrentColor;
    
    public EyeSlide(int size, boolean isRight) {
        
        this.size = size;
        this.isRight = isRight;
        
        setSize(size, size);
        
    	// couleur de mon oeil selon la couleur des lunettes
        if (isRight && ZenvoZo.BR_glasses)
            myCurrentColor = myRed;
        else if (isRight && !ZenvoZo.BR_glasses) 
            myCurrentColor = myCyan;
        else if (!isRight && ZenvoZo.BR_glasses) 
        	myCurrentColor = myCyan;
        else myCurrentColor = myRed;
        
        img = new BufferedImage(size,size, BufferedImage.TYPE_INT_RGB);
        graphics = img.createGraphics();
	    
        fillWithMyColor();
	    
        setOpaque(false);
    }

    /**
     * Fills from the corner using the static size, so the fill covers img exactly only while size
     * equals this panel's image side.
     */
    public void fillWithMyColor() {
        graphics.setPaint(new Color(myCurrentColor));  
        graphics.fillRect(0,0,size,size);
    }

    
    public void resize(int newSize) {
        this.size = newSize;
        this.setSize(newSize, newSize);
        
        img = new BufferedImage(newSize,newSize, BufferedImage.TYPE_INT_RGB);
	    graphics = img.createGraphics();
	    
	    fillWithMyColor();
    }

    public void paint(Graphics g) {
    	super.paintComponent(g);

        g.setXORMode(Color.WHITE);    

        g.drawImage(img, 0, 0, this);
    }
}
