/*
 * Shows a square image as a panel, drawn in XOR mode against white, with a colour value chosen
 * from the eye side and ZenvoZo.BR_glasses. Size and side are static, so every Eye shares the
 * values last set by a constructor or resize.
 */
package zenvozo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

// panel of my fake eye

class Eye extends JPanel {
    
    static boolean isRight;
    public BufferedImage img;

    static int size; 
    
    int myRed = 0xFF00FFFF;
    int myCyan = 0xFFFF0000;
    public int myCurrentColor;

    /**
     * A right eye with BR_glasses, or a left eye without it, gets myRed; the other two cases get
     * myCyan.
     */
    public Eye(int size, boolean isRight) {
        this.size = size;
        this.isRight = isRight;
        
        setSize(this.size, this.size);
        
    	// couleur de mon oeil selon la couleur des lunettes
        if (isRight && ZenvoZo.BR_glasses)
            myCurrentColor = myRed;
        else if (isRight && !ZenvoZo.BR_glasses) 
            myCurrentColor = myCyan;
        else if (!isRight && ZenvoZo.BR_glasses) 
        	myCurrentColor = myCyan;
        else myCurrentColor = myRed;
        
        img = new BufferedImage(this.size,this.size, BufferedImage.TYPE_INT_RGB);
        setOpaque(false);	// zone periphérique transparente
    }
    
    public void resize(int newSize) {
        this.size = newSize;
        this.setSize(newSize, newSize);
        
        // The old image is replaced, so anything drawn into img before a resize is lost.
        img = new BufferedImage(newSize,newSize, BufferedImage.TYPE_INT_RGB);
    }

    public void paint(Graphics g) {
    	super.paintComponent(g);

        g.setXORMode(Color.WHITE);    

        g.drawImage(img, 0, 0, this);
    }
}
