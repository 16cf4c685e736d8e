package source.TextData;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

/**
 * Nodes that each show a word beside a circle, with the similarity between every two of them
 * and the links drawn where it is above linkThreshold.
 */
public class DisplayNetwork{
	
	public DisplayObject[] object;
	public double[][] value;
	public boolean[][] link;
	public double linkThreshold = 0.5;
	String fontName;
	
	public static class DisplayObject{
		public int id;
		public double x, y;
		public int fontSize;
		public Color color;
		public boolean active = true;
		public String word;
	}
	
	public DisplayNetwork(String[] word, int fontSize, Color color, String fontName){
		this.fontName = fontName;
		object = new DisplayObject[word.length];
		for(int i=0; i<word.length; i++){
			object[i] = new DisplayObject();
			object[i].id = i;
			object[i].word = word[i];
			object[i].fontSize = fontSize;
			object[i].color = color;
		}
		value = new double[word.length][word.length];
		link = new boolean[word.length][word.length];
	}
	
	public void setNodeWord(String[] s){
		for(int i=0; i<object.length; i++){
			object[i].word = s[i];
		}
	}
	
	public void createLinksFromValue(){
		for(int i=0; i<object.length; i++){
			for(int j=0; j<object.length; j++){
				link[i][j] = i != j && value[i][j] > linkThreshold;
			}
		}
	}
	
	/**
	 * Force-directed layout run to its end: active nodes push apart those near them, linked ones
	 * pull together, and every step moves less than the one before, inside width x height.
	 */
	public void startSpringModel(int width, int height){
		int steps = 300;
		int n = object.length;
		int activeNumber = 0;
		for(int i=0; i<n; i++){
			if(object[i].active){
				activeNumber++;
			}
		}
		double k = Math.sqrt((double)width * height / Math.max(activeNumber, 1)) / 2;
		for(int step=0; step<steps; step++){
			double temperature = width / 10.0 * (steps - step) / steps;
			double[] dx = new double[n];
			double[] dy = new double[n];
			for(int i=0; i<n; i++){
				for(int j=0; j<n; j++){
					if(i == j || !object[i].active || !object[j].active){
						continue;
					}
					double ex = object[i].x - object[j].x;
					double ey = object[i].y - object[j].y;
					double d = Math.sqrt(ex*ex + ey*ey);
					if(d < 0.01){// nodes on one point part along their index order
						ex = i - j;
						ey = 0;
						d = Math.abs(ex);
					}
					// Repulsion reaches only 2k, so that nodes spread without being thrown to the edges.
					double force = d < 2 * k ? k * k / d : 0;
					if(link[i][j]){
						force -= d * d / k;
					}
					dx[i] += ex / d * force;
					dy[i] += ey / d * force;
				}
			}
			for(int i=0; i<n; i++){
				double d = Math.sqrt(dx[i]*dx[i] + dy[i]*dy[i]);
				if(!object[i].active || d == 0){
					continue;
				}
				double move = Math.min(d, temperature);
				object[i].x = Math.max(0, Math.min(width, object[i].x + dx[i] / d * move));
				object[i].y = Math.max(0, Math.min(height, object[i].y + dy[i] / d * move));
			}
		}
	}
	
	public void fillOval(Graphics2D g){
		for(int i=0; i<object.length; i++){
			if(object[i].active){
				fillOval(g, i);
			}
		}
	}
	
	public void fillOval(Graphics2D g, int i){
		g.fillOval((int)object[i].x, (int)object[i].y, object[i].fontSize, object[i].fontSize);
	}
	
	public void drawOval(Graphics2D g){
		for(int i=0; i<object.length; i++){
			if(object[i].active){
				drawOval(g, i);
			}
		}
	}
	
	public void drawOval(Graphics2D g, int i){
		g.drawOval((int)object[i].x, (int)object[i].y, object[i].fontSize, object[i].fontSize);
	}
	
	public void drawWord(Graphics2D g){
		for(int i=0; i<object.length; i++){
			if(object[i].active){
				g.setFont(new Font(fontName, Font.PLAIN, object[i].fontSize));
				drawWord(g, i, object[i].color);
			}
		}
	}
	
	public void drawWord(Graphics2D g, int i, Color color){
		g.setColor(color);
		g.drawString(object[i].word, (int)object[i].x + object[i].fontSize, (int)object[i].y + object[i].fontSize);
	}
	
	public void drawLink(Graphics2D g){
		for(int i=0; i<object.length; i++){
			for(int j=0; j<i; j++){
				if(link[i][j] && object[i].active && object[j].active){
					g.drawLine((int)object[i].x + object[i].fontSize/2, (int)object[i].y + object[i].fontSize/2,
							(int)object[j].x + object[j].fontSize/2, (int)object[j].y + object[j].fontSize/2);
				}
			}
		}
	}
	
	/**
	 * The active node whose word box, widened to its left over the circle, holds the point;
	 * the one drawn last when several do, else -1.
	 */
	public int getOnMouseObjectAddLeft(int x, int y){
		FontRenderContext frc = new FontRenderContext(null, true, true);
		for(int i=object.length-1; i>=0; i--){
			DisplayObject o = object[i];
			if(!o.active){
				continue;
			}
			double wordWidth = new Font(fontName, Font.PLAIN, o.fontSize).getStringBounds(o.word, frc).getWidth();
			if(x >= o.x && x <= o.x + o.fontSize + wordWidth && y >= o.y && y <= o.y + o.fontSize){
				return i;
			}
		}
		return -1;
	}
	
	public void moveObjectByMouse(int x, int y, int i){
		object[i].x = x;
		object[i].y = y;
	}
	
	public void moveObjects(int dx, int dy){
		for(int i=0; i<object.length; i++){
			object[i].x += dx;
			object[i].y += dy;
		}
	}
}
