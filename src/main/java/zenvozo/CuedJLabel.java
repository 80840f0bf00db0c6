package zenvozo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.util.Random;

import javax.swing.JLabel;

// Le label de la cible qui s'oriente différemment

class CuedJLabel extends JLabel {
	private Random rand;
    /**
     * The codes are the KeyEvent arrow key codes, so a pressed key code can be passed straight to
     * check.
     */
    private int orientation = KeyEvent.VK_RIGHT;	        // vers la droite de départ
    
    static int size = 4;
    
    // la cible est colorié en rouge ou cyan
    static Color color = Color.RED;
    
    public CuedJLabel (int size) {

    	// size is static, so this sets the arc diameter for every target, not just this one.
    	this.size=size;
        this.rand = new Random();    
	    this.setText("");
	    this.setSize(35,35);
	    this.alea();    // choix d'une couleur et d'une orientation pour la cible
    }

    public void alea() {
		// choix d'une orientation de la cible au hasard
        switch (rand.nextInt(4)) {
        case 0: 
	        this.orientation = KeyEvent.VK_RIGHT;
	        break;	
        case 1: 
	        this.orientation = KeyEvent.VK_UP;
	        break;	
        case 2: 
	        this.orientation = KeyEvent.VK_LEFT;
	        break;	
        case 3: 
	        this.orientation = KeyEvent.VK_DOWN;
	        break;	
        }
        
        // couleur de la cible
        if (color == Color.RED) { 
        	// color is static and flips on each call, so successive targets alternate between red
        	// and cyan across all instances.
        	color = Color.CYAN;
        } else {
        	color = Color.RED;
        }
        
        this.repaint();
    }
    
    public void resize(int s){
        this.size = s;
        this.repaint();
    }
    
    public boolean check(int cuedOrientation) {
        // The target is hidden on every answer, right or wrong.
        this.setVisible(false);
        if (cuedOrientation == this.orientation) return true;
        else return false;
    }
    
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;		// cast du contexte graphique en Graphics2D
	    g2.setStroke(new BasicStroke(1.0f));
	    
	    // dessin selon l'orientation de la cible
	    g2.setColor(color);
	    switch (this.orientation) {
	        // Each arc spans 300 degrees, leaving a 60 degree gap centred on the direction: start
	        // 210 leaves the gap between 150 and 210, around 180, which is left.
	        case KeyEvent.VK_LEFT: g2.drawArc(6,0,CuedJLabel.this.size,CuedJLabel.this.size,210,300);
	                 break;
	        case KeyEvent.VK_UP: g2.drawArc(6,0,CuedJLabel.this.size,CuedJLabel.this.size,120,300);
	            	 break;
	        case KeyEvent.VK_RIGHT: g2.drawArc(6,0,CuedJLabel.this.size,CuedJLabel.this.size,30,300);
			    	 break;
	        case KeyEvent.VK_DOWN: g2.drawArc(6,0,CuedJLabel.this.size,CuedJLabel.this.size,300,300);
			    	 break;
	        default: break;
	    }
    }

}
