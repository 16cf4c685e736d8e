/*
 * Shows a window in which each interpretation held by Control becomes a node of a DisplayNetwork
 * that the user can filter by importance, select, merge, lay out as a list or by a spring model,
 * and switch between meaning and result text. KnowledgeCreationPanel owns the node state
 * (selection, importance, merge counts, active flags), and the frame's button handler drives it.
 * Node similarity comes from counting shared content words that the igo morphological analyser
 * finds. Each merge is appended to a MERGELOG file under control.absolutePath.
 */
package source;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import net.reduls.igo.Morpheme;
import net.reduls.igo.Tagger;

import source.TextData.DisplayNetwork;

public class PopUpForKnowledgeCreation extends JFrame implements ActionListener{
	
	/**
	 * Holds all node state; the buttons below act on it only through this panel.
	 */
	KnowledgeCreationPanel knowledgeCreationPanel;
	int posX, posY;
	int width, height;
	double heightMargin = 200;
	Control control;
	JPanel buttonPanel;
	JTextField mergeText;
	JButton mergeButton;
	JToggleButton resultButton;
	JPanel displayPatternPanel;
	JButton listButton, springButton;
	JPanel importanceSelectPanel;
	JToggleButton[] importanceButton;
	ButtonGroup group;
	/**
	 * Label and part-of-speech strings read from JapaneseKnowledgeCreation.txt; indexes 0 to 4 are
	 * button labels and 5 to 7 are the parts of speech kept for similarity, so the file needs at
	 * least eight lines.
	 */
	String[] inJapanese;
	
	
	PopUpForKnowledgeCreation(int posX, int posY, int width, int height, Control control){
		super("Knowledge Creation");
		this.posX = posX;
		this.posY = posY + height/2;
		this.width = width;
		this.height = height;
		this.control = control;
		this.setAlwaysOnTop(true);
		inJapanese = FILEIO.TextFileAllReadCodeArray(new File(control.absolutePath + "source" + File.separator + "JapaneseKnowledgeCreation.txt"));
		
		knowledgeCreationPanel = new KnowledgeCreationPanel();
		add(knowledgeCreationPanel);
		
		buttonPanel = new JPanel(new GridLayout(5,1));
		buttonPanel.setBackground(Color.YELLOW);
		add(buttonPanel, BorderLayout.SOUTH);
		
		if(control.sp1.inJapanese == true){
			resultButton = new JToggleButton(this.inJapanese[1]);
			mergeButton = new JButton(this.inJapanese[2]);
			listButton = new JButton(this.inJapanese[3]);
			springButton = new JButton(this.inJapanese[4]);
		}
		else{
			resultButton = new JToggleButton("INTERPRETATION");
			mergeButton = new JButton("MERGE");
			listButton = new JButton("LIST");
			springButton = new JButton("DISTRIBUTION");
		}
		
		importanceSelectPanel = new JPanel(new GridLayout(1,5));
		importanceButton = new JToggleButton[5];
		group = new ButtonGroup();
		// Button i sets threshold i+1, so "ALL" keeps importance 1 and up, and "5" keeps only
		// importance 5.
		String[] ss = {"ALL", "2+", "3+", "4+", "5"};
		for(int i=0; i<5; i++){
			importanceButton[i] = new JToggleButton(ss[i]);
			importanceButton[i].setOpaque(true);
			importanceButton[i].setBackground(Color.yellow);
			importanceButton[i].addActionListener(this);
			importanceSelectPanel.add(importanceButton[i]);
			group.add(importanceButton[i]);
		}
		// Starts on "ALL", which matches createData leaving every node active.
		importanceButton[0].setSelected(true);
		buttonPanel.add(importanceSelectPanel);
		
		resultButton.addActionListener(this);
		buttonPanel.add(resultButton);
		resultButton.setEnabled(false);
		mergeText = new JTextField("");
		buttonPanel.add(mergeText);
		mergeButton.addActionListener(this);
		buttonPanel.add(mergeButton);
		
		displayPatternPanel = new JPanel(new GridLayout(1,2));
		displayPatternPanel.add(listButton);
		displayPatternPanel.add(springButton);
		buttonPanel.add(displayPatternPanel);
		listButton.addActionListener(this);
		springButton.addActionListener(this);
		
		this.setVisible(true);
		this.addWindowListener(new MyWindowListener());
		this.setBounds(posX-100, posY, 1080, height);
	}
	
	class MyWindowListener extends WindowAdapter {
		/**
		 * Both closing and closed clear control.bt78's selection, so whichever event arrives, the
		 * toggle in the main window goes back to unselected.
		 */
		public void windowClosing(WindowEvent event){
			subWindowClose();
			control.bt78.setSelected(false);
		}
		public void windowClosed(WindowEvent event){
			subWindowClose();
			control.bt78.setSelected(false);
		}
	}

	public void subWindowClose(){
    }
	
	public void quit(){
        dispose();
    }
	
	@Override
	public void actionPerformed(ActionEvent event){
		// The importance buttons are checked first and return early, so one event never also
		// reaches the other branches.
		for(int i=0; i<5; i++){
			if(event.getSource() == importanceButton[i]){
				int threshold=i+1;
				System.out.println("THRESHOLD: "+threshold);
				knowledgeCreationPanel.changeThreshold(threshold);
				return;
			}
		}
		if(event.getSource() == resultButton){
			// The array is sized by dataNumber and filled from control.interpretation, then handed
			// to the network in one call so every node's word is replaced together.
			String[] s=new String[knowledgeCreationPanel.dataNumber];
			if(resultButton.isSelected() == true){
				knowledgeCreationPanel.setResultText(s);
				if(this.control.sp1.inJapanese == true){
					resultButton.setText(this.inJapanese[0]);
				}
				else{
					resultButton.setText("RESULT");
				}
			}
			else{
				knowledgeCreationPanel.setInterpretationText(s);
				if(this.control.sp1.inJapanese == true){
					resultButton.setText(this.inJapanese[1]);
				}
				else{
					resultButton.setText("INTERPRETATION");
				}
			}
			knowledgeCreationPanel.network.setNodeWord(s);
			knowledgeCreationPanel.repaint();
		}
		if(event.getSource() == mergeButton){
			// A merge needs at least two visible nodes; with one or none left, the click does
			// nothing.
			if(knowledgeCreationPanel.restDataNumber<=1){
				return;
			}
			knowledgeCreationPanel.mergeData();
			knowledgeCreationPanel.reArrangeData();
		}
		if(event.getSource() == listButton){
			knowledgeCreationPanel.reArrangeData();
			knowledgeCreationPanel.linkDisplay = false;
			knowledgeCreationPanel.repaint();
		}
		if(event.getSource() == springButton){
			// Links are built with threshold 0.0 for the spring layout, so it uses every pair, and
			// then rebuilt at 0.33 for drawing, so the links shown differ from the ones the layout
			// used.
			knowledgeCreationPanel.network.linkThreshold = 0.0;
			knowledgeCreationPanel.network.createLinksFromValue();
			knowledgeCreationPanel.network.object[0].x = width;
			knowledgeCreationPanel.network.startSpringModel(width,(int)(height-heightMargin));
			knowledgeCreationPanel.network.linkThreshold = 0.33;
			knowledgeCreationPanel.network.createLinksFromValue();
			knowledgeCreationPanel.linkDisplay = true;
			knowledgeCreationPanel.repaint();
		}
	}
	
	
	class KnowledgeCreationPanel extends JPanel implements MouseListener, MouseMotionListener{
		DisplayNetwork network;
		int fontSize = 16;
		/**
		 * dataNumber is fixed at creation, and restDataNumber counts the nodes still active after
		 * filtering and merging.
		 */
		int dataNumber, restDataNumber;
		/**
		 * Index of the node under the cursor, or -1; oldTouchNumber lets mouseMoved repaint only
		 * when this changes.
		 */
		int touchNumber, oldTouchNumber;
		int clickNumber;
		boolean[] selected;
		int mouseX, mouseY;
		boolean fieldMove;
		int oldMouseX, oldMouseY;
		int mergeTimes = 0;
		/**
		 * Per node, how many other nodes have been merged into it; reArrangeData adds this to the
		 * font size, so each merge enlarges the survivor by one point.
		 */
		int[] mergedNodeNumber;
		/**
		 * Values 1 to 5 index nodeColor through importance-1; a node merged away gets 0, which is
		 * always below any threshold, so changeThreshold never reactivates it.
		 */
		int[] importance;
		boolean linkDisplay = false;
		Color[] nodeColor;
		String mergeLogFilename;
		KnowledgeCreationPanel(){
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
			nodeColor = new Color[5];
			nodeColor[0] = new Color(0,187,187);
			nodeColor[1] = new Color(0,69,255);
			nodeColor[2] = Color.black;
			nodeColor[3] = new Color(255,69,0);
			nodeColor[4] = new Color(255,0,0);
			createData();
			touchNumber = -1;
			oldTouchNumber = -1;
		}
		
		void setResultText(String[] s){
			for(int i=0; i<control.interpretationNumber; i++){
				s[i] = control.interpretation[i].result;
			}
		}
		void setInterpretationText(String[] s){
			for(int i=0; i<control.interpretationNumber; i++){
				s[i] = control.interpretation[i].meaning;
			}
		}
		
		/**
		 * Copies each interpretation's meaning, importance and count into a new network, lays
		 * nodes out as a vertical list, and computes similarities.
		 */
		void createData(){
			dataNumber = control.interpretationNumber;
			restDataNumber = dataNumber;
			String[] s = new String[dataNumber];
			setInterpretationText(s);
			network = new DisplayNetwork(s, fontSize, Color.black, control.sp1.fontName);
			selected = new boolean[dataNumber];
			mergedNodeNumber = new int[dataNumber];
			for(int i=0; i<dataNumber; i++){
				mergedNodeNumber[i] = 0;
			}
			importance = new int[dataNumber];
			for(int i=0; i<dataNumber; i++){
				importance[i] = control.interpretation[i].importance;
			}
			fontSize = 16;
			// Shrinks the font so all rows fit in height minus the margin; with height 600 and 40
			// nodes, 400/40 = 10, so fontSize becomes 10 and node i sits at y = 10*i + 5.
			if(fontSize > (height-heightMargin)/dataNumber){
				fontSize = (int)((height-heightMargin)/dataNumber);
			}
			for(int i=0; i<dataNumber; i++){
				network.object[i].id = i;
				// Each row is shifted one pixel right of the one above, from x = 80.
				network.object[i].x = 80 + i;
				network.object[i].y = (height-heightMargin)/dataNumber*i + 5;
				network.object[i].fontSize = fontSize;
				network.object[i].color = nodeColor[importance[i]-1];
				network.object[i].active = true;
				selected[i] = false;
			}
			calculateCosValue();
		}
		
		/**
		 * Clears every selection so a later merge cannot include nodes that are now hidden, and
		 * recounts restDataNumber from the nodes at or above the threshold; for example, threshold
		 * 3 hides importance 2 and keeps 3, 4 and 5.
		 */
		void changeThreshold(int threshold){
			restDataNumber = 0;
			for(int j=0; j<dataNumber; j++){
				selected[j] = false;
				if(importance[j] < threshold){
					network.object[j].active = false;
				}
				else{
					network.object[j].active = true;
					restDataNumber++;
				}
			}
			repaint();
		}
		
		/**
		 * Restacks only the active nodes in index order, using restDataNumber instead of
		 * dataNumber for spacing, so hidden and merged nodes leave no gaps.
		 */
		void reArrangeData(){
			fontSize = 16;
			if(fontSize > (height-heightMargin)/restDataNumber){
				fontSize = (int)((height-heightMargin)/restDataNumber);
			}
			int count = 0;
			for(int j=0;j<dataNumber;j++){
				if(network.object[j].active == true){
					network.object[j].x = 80 + count;
					network.object[j].y = (height-heightMargin)/restDataNumber*count + 5;
					network.object[j].fontSize = fontSize + mergedNodeNumber[j];
					network.object[j].color = nodeColor[importance[j]-1];
					count++;
				}
			}
			calculateCosValue();
		}
		
		void calculateCosValue(){//get similarity between nodes
			// Each row starts with room for 100 words and doubles when full.
			String[][] word = new String[dataNumber][100];
			int[] count = new int[dataNumber];
			int[][] sameWord = new int[dataNumber][dataNumber];
			try{
				String dictionaryPath =control.sp1.dictionaryPath + "/ipadic";//for igo
				// A new Tagger is built from the dictionary on every call.
				Tagger tagger = new Tagger(dictionaryPath);//for igo
				//get word array
				for(int i=0; i<dataNumber; i++){
					String targetText = network.object[i].word;
					//Parse targetText
					count[i] = 0;
					for(Morpheme m : tagger.parse(targetText) ){//for igo
						String[] ss = m.feature.split(",");
						for(int j=0; j<3; j++){
							// A morpheme is kept when the first comma-separated field of its
							// feature equals one of inJapanese entries 5 to 7.
							if(ss[0].equals(inJapanese[5+j])){//keep words whose part of speech is one of the three listed
								if(count[i] == word[i].length){
									word[i] = Arrays.copyOf(word[i], count[i]*2);
								}
								word[i][count[i]++] = m.surface;
							}
						}
					}
				}
			}
			catch(Exception e){
				System.out.println("writing ERROR in PopUpForKnowledgeCreation.java");
			}
			for(int i=0; i<dataNumber; i++){
				// Only the lower triangle j < i is filled; repeated words count once per matching
				// pair, so two copies matching two copies add 4.
				for(int j=0; j<i; j++){
					sameWord[i][j] = 0;
					for(int k=0; k<count[i]; k++){
						for(int l=0; l<count[j]; l++){
							if(word[i][k].equals(word[j][l])){
								sameWord[i][j]++;
							}
						}
					}
				}
			}
			for(int i=0; i<dataNumber; i++){
				for(int j=0; j<=i; j++){
					// A node with no kept words gets 0 to every other node and 1 to itself.
					if(count[i] == 0 || count[j] == 0){
						if(i != j){
							network.value[j][i] = network.value[i][j] = 0.0;
						}
						else{
							network.value[j][i] = network.value[i][j] = 1.0;
						}
					}
					else{
						// Shared-word count divided by the geometric mean of the word counts; with
						// 4 and 9 words and 3 matches, 3/sqrt(36) = 0.5.
						network.value[i][j] = network.value[j][i] = sameWord[i][j] / Math.sqrt(count[i] * count[j]);//cosine similarity
					}
				}
			}
		}
		
		/**
		 * The lowest-index selected node survives; each later selected node is deactivated, lowers
		 * restDataNumber, adds one to the survivor's mergedNodeNumber, and passes up its
		 * importance if higher. For example, selecting nodes 2, 5 and 7 with importance 2, 4 and 3
		 * keeps node 2 with importance 4 and mergedNodeNumber 2, and restDataNumber drops by 2.
		 */
		void mergeData(){
			String mergedWord = "";
			int firstMerged = -1;
			String mergeLogString = "";
			for(int j=0; j<dataNumber; j++){
				if(selected[j]){
					mergedWord += network.object[j].word;
					mergeLogString += "MERGED NODE " + j + " : (" + importance[j] + ") " + network.object[j].word + System.getProperty("line.separator");
					if(firstMerged == -1){
						firstMerged = j;
					}
					else{
						network.object[j].active = false;
						restDataNumber--;
						mergedNodeNumber[firstMerged]++;
						if(importance[j] > importance[firstMerged]){
							importance[firstMerged] = importance[j];
						}
						importance[j] = 0;
					}
					// All selections are cleared, including the survivor's, so the next merge
					// starts with nothing selected.
					selected[j] = false;
				}
			}
			if(firstMerged == -1){// nothing to merge
				return;
			}
			String textInField = mergeText.getText();
			// Text typed in the field replaces the survivor's word and the field is emptied;
			// otherwise the selected words are joined in index order with no separator.
			if(!textInField.equals("")){//substitute field text to merged text
				network.object[firstMerged].word = textInField;
				mergeText.setText("");
				mergeLogString += "CREATED NODE " + firstMerged + " : (" + importance[firstMerged] + ") " + textInField + System.getProperty("line.separator");
			}
			else{//substitute merged text
				network.object[firstMerged].word = mergedWord;
				mergeLogString += "CREATED NODE " + firstMerged + " : (" + importance[firstMerged] + ") " + mergedWord + System.getProperty("line.separator");
			}
			repaint();
			writeMergeLog(mergeLogString);
			mergeTimes++;
		}
		
		public void writeMergeLog(String dataString){
			mergeLogFilename = control.absolutePath + "MERGELOG";
			try{
				// The append flag is false only while mergeTimes is 0, so the first merge of this
				// window overwrites MERGELOG and later ones add to it; text is written as
				// Shift_JIS.
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mergeLogFilename, mergeTimes!=0), "Shift_JIS"));
				bw.write(dataString + System.getProperty("line.separator"));
				bw.close();
			}
			catch(Exception e){
				System.out.println("File Writing ERROR MERGELOG in Pop up for knowledge creation");
			}
		}
		
		
		/**
		 * Called only when touchNumber >= 0; redraws the hovered node in green and red with a bold
		 * font at that node's size.
		 */
		public void drawTouchedData(Graphics2D g){
			g.setColor(Color.green);
			network.fillOval(g, touchNumber);
			g.setColor(Color.red);
			network.drawOval(g, touchNumber);
			g.setFont(new Font(control.sp1.fontName, Font.BOLD, network.object[touchNumber].fontSize));
			network.drawWord(g, touchNumber, Color.red);
		}
		
		/**
		 * Drawn after all other nodes, so selected nodes show white with a blue outline above the
		 * rest.
		 */
		public void drawClickedData(Graphics2D g){
			for(int i=0; i<dataNumber; i++){
				if(selected[i]){
					g.setColor(Color.white);
					network.fillOval(g, i);
					g.setColor(Color.blue);
					network.drawOval(g, i);
				}
			}
		}
		
		@Override
		public void paintComponent(Graphics g){
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			drawBackground(g2);
			drawData(g2);
		}
		void drawBackground(Graphics2D g2){
			int w = getWidth();
			int h = getHeight();
			g2.setColor(new Color(224,255,255));
			g2.fillRect(0, 0, w, h);
			g2.setColor(Color.blue);
			// Shows total and remaining node counts and their integer ratio; 30 and 12 show "value
			// = 2". The check avoids dividing by zero when a threshold hides every node.
			g2.drawString(this.dataNumber + "->" + this.restDataNumber, 5, h-25);
			if(this.restDataNumber>0){
				g2.drawString("value = " + this.dataNumber/this.restDataNumber, 5, h-5);
			}
		}	

		void drawData(Graphics2D g){
			// Links are drawn first so that nodes and words paint over them.
			if(linkDisplay == true){
				g.setColor(Color.gray);
				g.setStroke(new BasicStroke(0.1f));
				network.drawLink(g);
			}
			g.setColor(Color.green);
			g.setStroke(new BasicStroke(1.0f));
			network.fillOval(g);
			g.setColor(Color.black);
			network.drawOval(g);
			network.drawWord(g);
			if(touchNumber >= 0){
				drawTouchedData(g);
			}
			drawClickedData(g);
		}
		
		@Override
		public void update(Graphics g){
			// Paints straight away without the usual clearing; drawBackground fills the whole
			// panel, so old frames do not show.
			paintComponent(g);
		}
		
		@Override
		public void mousePressed(MouseEvent event) {
			mouseX = event.getX();
			mouseY = event.getY();
			// Pressing on empty space starts panning from this point; pressing on a node leaves
			// fieldMove false, so a drag moves only that node.
			if(touchNumber < 0){
				oldMouseX = mouseX;
				oldMouseY = mouseY;
				fieldMove = true;
				return;
			}
			else{
				return;
			}
		}
		@Override
		public void mouseReleased(MouseEvent event) {
			fieldMove = false;
		}
		@Override
		public void mouseEntered(MouseEvent event) {}
		@Override
		public void mouseExited(MouseEvent event) {}//離れる
		
		@Override
		public void mouseClicked(MouseEvent event) {
			mouseX = event.getX();
			mouseY = event.getY();
			int obj = network.getOnMouseObjectAddLeft(mouseX, mouseY);
			if(obj>=0){
				// Hidden and merged-away nodes cannot be selected, which keeps them out of
				// mergeData.
				if(network.object[obj].active == false){
					return;
				}
				selected[obj] = !selected[obj];
				repaint();
			}
		}
		
		@Override
		public void mouseDragged(MouseEvent event) {
			mouseX = event.getX();
			mouseY = event.getY();
			if(touchNumber >= 0){
				if(network.object[touchNumber].active == true){
					network.moveObjectByMouse(mouseX, mouseY, touchNumber);
					repaint();
				}
			}
			if(fieldMove){
				// Moves every node by the change since the last drag event, then resets the
				// reference point so movement does not add up.
				network.moveObjects(mouseX - oldMouseX, mouseY - oldMouseY);
				oldMouseX = mouseX;
				oldMouseY = mouseY;
				repaint();
			}
		}
		
		@Override
		public void mouseMoved(MouseEvent event) {
			mouseX = event.getX();
			mouseY = event.getY();
			touchNumber = network.getOnMouseObjectAddLeft(mouseX, mouseY);
			if(touchNumber >= 0){
				// Inactive nodes are treated as empty space, so they get no highlight, cannot be
				// dragged, and pressing on them starts panning.
				if(network.object[touchNumber].active == false){
					touchNumber = -1;
				}
			}
			// Repaints only when the hovered node changes, not on every mouse move.
			if(touchNumber!=oldTouchNumber){
				repaint();
				oldTouchNumber = touchNumber;
			}
		}
	}
	
}
