/*
 * Reads a tab-separated interpretations file into an Interpretation array and shows a small window
 * with one toggle. Selecting the toggle builds a new PopUpForKnowledgeCreation at the window's
 * position and passes this frame to it. Deselecting it calls quit on the popup last built.
 */
package source;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JToggleButton;

/**
 * Main window: reads the interpretations file and opens Knowledge Creation from its toggle.
 */
public class Control extends JFrame implements ItemListener{
	
	/**
	 * The working directory with a trailing separator; the test points it at a temporary folder
	 * after construction and before the toggle is clicked.
	 */
	String absolutePath = System.getProperty("user.dir") + File.separator;
	SettingParameter sp1 = new SettingParameter();
	JToggleButton bt78;
	int interpretationNumber;
	Interpretation[] interpretation;
	PopUpForKnowledgeCreation popUpForKnowledgeCreation;
	
	Control(File file){
		super("Control");
		// Each line: importance (1 to 5), a tab, the meaning, a tab, the result.
		String[] line = FILEIO.TextFileAllReadCodeArray(file);
		interpretationNumber = line.length;
		interpretation = new Interpretation[interpretationNumber];
		for(int i=0; i<interpretationNumber; i++){
			String[] ss = line[i].split("\t");
			interpretation[i] = new Interpretation();
			// For "3\tb\tB" this gives importance 3, meaning "b" and result "B". A line with fewer
			// than two tabs throws an ArrayIndexOutOfBoundsException. A non-numeric first field
			// throws a NumberFormatException.
			interpretation[i].importance = Integer.parseInt(ss[0].trim());
			interpretation[i].meaning = ss[1];
			interpretation[i].result = ss[2];
		}
		bt78 = new JToggleButton("KNOWLEDGE CREATION");
		bt78.addItemListener(this);
		add(bt78);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setBounds(100, 0, 300, 100);
		this.setVisible(true);
	}
	
	@Override
	public void itemStateChanged(ItemEvent event){
		if(bt78.isSelected()){
			popUpForKnowledgeCreation = new PopUpForKnowledgeCreation(getX(), getY(), 800, 800, this);
		}
		else{
			// The toggle starts unselected, so its first change is a select and a popup exists by
			// the time this runs.
			popUpForKnowledgeCreation.quit();
		}
	}
	
	public static void main(String[] args){
		new Control(new File(args[0]));
	}
}
