/*
 * Writes an interpretations file to a temporary folder, builds Control on it and clicks its
 * toggle. It then drives the popup's buttons and the panel's mouse handlers directly, checking
 * node words, activity, importance, links, positions and MERGELOG. A rule runs every test on the
 * Swing event thread, and close disposes both windows afterwards.
 */
package source;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import source.TextData.DisplayNetwork;

/**
 * Drives the program as it is joined: Control on a written file, its toggle, then the popup's
 * own buttons and mouse handlers.
 */
public class KnowledgeCreationTest{
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	// Each test runs on the event thread, as a person's clicks do, so that doClick's press and the
	// focus moving to the new window don't race.
	@Rule
	public TestRule onEventThread = (test, description) -> new Statement(){
		@Override
		public void evaluate() throws Throwable{
			Throwable[] thrown = new Throwable[1];
			// invokeAndWait would wrap a failure in an InvocationTargetException, so the throwable
			// is caught here and rethrown unwrapped below.
			SwingUtilities.invokeAndWait(() -> {
				try{
					test.evaluate();
				}
				catch(Throwable t){
					thrown[0] = t;
				}
			});
			if(thrown[0] != null){
				throw thrown[0];
			}
		}
	};
	Control control;
	PopUpForKnowledgeCreation popUp;
	PopUpForKnowledgeCreation.KnowledgeCreationPanel panel;
	DisplayNetwork network;
	
	void open(boolean inJapanese, String... lines) throws Exception{
		File file = folder.newFile("interpretations.txt");
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		control = new Control(file);
		// Done after the constructor, since the field initializer sets the path from user.dir, and
		// before the click, so the MERGELOG checks read the same folder.
		control.absolutePath = folder.getRoot() + File.separator;
		folder.newFolder("source");
		// Copied so the label file is present under the new root, which the Japanese-label test
		// relies on.
		Files.copy(Paths.get("source", "JapaneseKnowledgeCreation.txt"), folder.getRoot().toPath().resolve("source/JapaneseKnowledgeCreation.txt"));
		// Set before the click, because the popup is built at the click.
		control.sp1.inJapanese = inJapanese;
		control.bt78.doClick();
		popUp = control.popUpForKnowledgeCreation;
		panel = popUp.knowledgeCreationPanel;
		network = panel.network;
	}
	
	void open(String... lines) throws Exception{
		open(false, lines);
	}
	
	MouseEvent mouse(int id, double x, double y){
		return new MouseEvent(panel, id, 0, 0, (int)x, (int)y, 1, false);
	}
	
	void click(int i){
		// A point 4 pixels in from the node's corner; this falls in the box
		// getOnMouseObjectAddLeft tests whenever the font size is at least 4.
		panel.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, network.object[i].x + 4, network.object[i].y + 4));
	}
	
	void assertAt(int i, double x, double y){
		assertEquals(x, network.object[i].x, 0);
		assertEquals(y, network.object[i].y, 0);
	}
	
	@After
	public void close(){
		// popUp stays null when open fails before the toggle.
		if(popUp != null){
			popUp.dispose();
		}
		control.dispose();
	}
	
	@Test
	public void toggleOpensOneNodePerInterpretationAndClosingTurnsItOff() throws Exception{
		open("1\ta\tA", "3\tb\tB", "5\tc\tC");
		assertTrue(popUp.isVisible());
		assertEquals(3, network.object.length);
		assertEquals("b", network.object[1].word);
		for(int i=0; i<3; i++){
			// Node i takes nodeColor[2*i]: node 0 gets [0], node 1 gets [2] and node 2 gets [4].
			assertEquals(panel.nodeColor[2*i], network.object[i].color);
		}
		popUp.dispatchEvent(new WindowEvent(popUp, WindowEvent.WINDOW_CLOSING));
		assertFalse(control.bt78.isSelected());
		assertFalse(popUp.isDisplayable());
	}
	
	@Test
	public void importanceFilterShowsOnlyNodesAtOrAboveIt() throws Exception{
		open("1\ta\tA", "3\tb\tB", "5\tc\tC", "2\td\tD");
		// Button k sets threshold k+1. Here the threshold is 3, so importances 1 and 2 hide and 3
		// and 5 show, leaving 2.
		popUp.importanceButton[2].doClick();
		assertEquals(2, panel.restDataNumber);
		assertFalse(network.object[0].active);
		assertTrue(network.object[1].active && network.object[2].active);
		assertFalse(network.object[3].active);
		popUp.importanceButton[0].doClick();
		assertEquals(4, panel.restDataNumber);
		assertTrue(network.object[0].active && network.object[3].active);
	}
	
	@Test
	public void clickTogglesSelectionOfShownNodesOnly() throws Exception{
		open("1\ta\tA", "5\tb\tB");
		click(1);
		assertTrue(panel.selected[1]);
		click(1);
		assertFalse(panel.selected[1]);
		// Threshold 5 hides node 0 (importance 1), and a click on a hidden node must not select
		// it.
		popUp.importanceButton[4].doClick();
		click(0);
		assertFalse(panel.selected[0]);
	}
	
	@Test
	public void mergeKeepsFirstNodeWithTextAndHighestImportanceAndLogs() throws Exception{
		open("2\t顧客\tA", "5\tb\tB", "1\tc\tC", "3\td\tD");
		click(0);
		click(1);
		popUp.mergeText.setText("新しい");
		// Seeded with old content, so the startsWith check shows the new record heads the file.
		Files.write(Paths.get(control.absolutePath, "MERGELOG"), "old".getBytes());
		popUp.mergeButton.doClick();
		assertEquals("新しい", network.object[0].word);
		assertEquals(5, panel.importance[0]);
		assertFalse(network.object[1].active);
		assertEquals(3, panel.restDataNumber);
		// Decoded as Shift_JIS, so the Japanese text only matches if the log was written in that
		// charset.
		String log = new String(Files.readAllBytes(Paths.get(control.absolutePath, "MERGELOG")), Charset.forName("Shift_JIS"));
		assertTrue(log.startsWith("MERGED NODE 0 : (2) 顧客"));
		assertTrue(log.contains("CREATED NODE 0 : (5) 新しい"));
		// An absorbed node stays hidden at every threshold.
		popUp.importanceButton[0].doClick();
		assertFalse(network.object[1].active);
		click(2);
		click(3);
		// With node 2 ("c", 1) and node 3 ("d", 3) selected, the expected result is "cd" at
		// importance 3, kept on node 2.
		popUp.mergeButton.doClick();
		assertEquals("cd", network.object[2].word);
		assertEquals(3, panel.importance[2]);
		log = new String(Files.readAllBytes(Paths.get(control.absolutePath, "MERGELOG")), Charset.forName("Shift_JIS"));
		// The first merge's record still heads the log, and the second one's is found after it.
		assertTrue(log.startsWith("MERGED NODE 0"));
		assertTrue(log.contains("CREATED NODE 2 : (3) cd"));
		// With one node shown, MERGE does nothing.
		popUp.importanceButton[4].doClick();
		click(0);
		popUp.mergeText.setText("x");
		popUp.mergeButton.doClick();
		assertEquals("新しい", network.object[0].word);
	}
	
	@Test
	public void listPutsShownNodesBackInRowsAndHidesLinks() throws Exception{
		open("1\ta\tA", "3\tb\tB", "5\tc\tC");
		popUp.springButton.doClick();
		assertTrue(panel.linkDisplay);
		popUp.importanceButton[1].doClick();
		popUp.listButton.doClick();
		assertFalse(panel.linkDisplay);
		assertAt(1, 80, 5);
		assertAt(2, 81, 305);
	}
	
	@Test
	public void distributionLinksSimilarTextsInsideTheLayout() throws Exception{
		// The texts are two that share words, one unrelated, one of punctuation alone, and one
		// sentence repeated 40 times.
		open("3\t顧客は配送の遅れに不満を持つ\tA", "3\t配送の遅れが顧客の不満を生む\tB", "3\t雨の日は静かだ\tC", "3\t。\tD", "3\t" + "雨の日は静かだ".repeat(40) + "\tE");
		popUp.springButton.doClick();
		assertTrue(network.value[0][1] > 0.33);
		assertTrue(network.link[0][1] && network.link[1][0]);
		assertEquals(0.0, network.value[0][2], 0);
		assertFalse(network.link[0][2]);
		// A text with no kept words is similar to nothing but itself.
		assertEquals(0.0, network.value[3][0], 0);
		// The diagonal is 1.0, but createLinksFromValue never links a node to itself.
		assertEquals(1.0, network.value[3][3], 0);
		// A text with over 100 kept words is still compared.
		assertTrue(network.link[4][2]);
		for(int i=0; i<5; i++){
			assertTrue(network.object[i].x >= 0 && network.object[i].x <= popUp.width);
			// The layout must stay inside the width and the height less heightMargin.
			assertTrue(network.object[i].y >= 0 && network.object[i].y <= popUp.height - popUp.heightMargin);
		}
	}
	
	@Test
	public void dragMovesHoveredNodeOrEveryNode() throws Exception{
		open("1\ta\tA", "3\tb\tB");
		// Hovering picks node 1, and the drag puts it exactly at the drag point.
		panel.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, network.object[1].x + 4, network.object[1].y + 4));
		panel.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 300, 200));
		assertAt(1, 300, 200);
		// Pressing over empty space and dragging by (10, 20) shifts every node: node 0 goes from
		// (80, 5) to (90, 25) and node 1 from (300, 200) to (310, 220).
		panel.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 600, 500));
		panel.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 600, 500));
		panel.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 610, 520));
		panel.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 610, 520));
		assertAt(0, 90, 25);
		assertAt(1, 310, 220);
	}
	
	@Test
	public void japaneseSettingTakesLabelsFromTheFile() throws Exception{
		open(true, "1\ta\tA");
		assertEquals("統合", popUp.mergeButton.getText());
		assertEquals("解釈", popUp.resultButton.getText());
		assertEquals("一覧", popUp.listButton.getText());
		assertEquals("分布", popUp.springButton.getText());
	}
}
