/*
 * Starts the game through the handset stand-in's launcher with MainApp.jam, presses keys on its
 * window and reads the result from GameCanvas's fields, the screen and the records file.
 * Rounds use Random(1), whose jewels leave row 0 empty: moving right the cursor scores 16 cells
 * and dies on its own trail at (0,0).
 */
import static org.junit.Assert.*;

import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Launcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GameTest {
	/**
	 * Each test gets its own empty folder, so the records file is absent unless the test writes it
	 * first.
	 */
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	Robot robot;
	GameCanvas game;

	File records(){ return new File(dir.getRoot(), "scratchpad0"); }

	void start() throws Exception {
		// This is set before the launch because Connector reads the property on every open, and
		// the records are already loaded when start returns.
		System.setProperty("scratchpad.dir", dir.getRoot().getPath());
		Launcher.main(new String[]{"MainApp.jam"});
		// Display.current is package-private, so reflection reads the canvas that setCurrent
		// stored; the cast fails unless that canvas is a GameCanvas.
		Field current = Display.class.getDeclaredField("current");
		current.setAccessible(true);
		game = (GameCanvas)current.get(null);
		robot = new Robot();
		// Keys only reach the canvas once its view owns the focus, and the title is ready once
		// item 0 shows highlighted.
		waitFor(() -> focus()!=null && selected()==0);
		// The generator is swapped after the title appears, so the next round's jewels come from
		// Random(1).
		game.random = new Random(1);
	}

	@After public void stop() throws Exception {
		// Stopping the game thread and disposing every window on the event thread lets the next
		// start build a fresh window that can take the focus.
		if(game!=null) game.thread.stop();
		SwingUtilities.invokeAndWait(() -> { for(Window w : Window.getWindows()) w.dispose(); });
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// The condition is checked before the clock, so a condition already true returns without
		// sleeping; otherwise it polls every 50 ms for up to 20 s.
		for(long end = System.currentTimeMillis()+20000; !done.call(); Thread.sleep(50)){
			assertTrue("timed out", System.currentTimeMillis()<end);
		}
	}

	static java.awt.Component focus(){ return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(); }

	void key(int... keys){
		// Each key is held 100 ms so the keypad bit it sets stays up long enough to be read, and
		// the 150 ms gap keeps two presses from running together.
		for(int k : keys){ robot.keyPress(k); robot.delay(100); robot.keyRelease(k); robot.delay(150); }
	}

	/** The RGB of the play area's pixel x, y, as the screen shows it. */
	int pixel(int x, int y) throws Exception {
		// The view draws the screen at its own top-left, so adding the game's offsets reaches the
		// play area's origin.
		Point p = focus().getLocationOnScreen();
		return robot.getPixelColor(p.x+game.offset_x+x, p.y+game.offset_y+y).getRGB() & 0xffffff;
	}

	/** The highlighted title menu item, or -1 where the title isn't shown. */
	int selected() throws Exception {
		// Item i is sampled at y = 83+14i, that is 83, 97 and 111, and the first item showing the
		// highlight colour wins.
		for(int i=0; i<3; i++) if(pixel(18, 83+14*i)==0xf4a3d4) return i;
		return -1;
	}

	boolean inRound(){ return Arrays.toString(game.thread.getStackTrace()).contains("playGame"); }

	/** Waits for a dialog and answers it; returns its title. */
	String answer(boolean yes) throws Exception {
		// JOptionPane focuses its Yes button, so Enter answers yes, while Tab then Space presses
		// No; the second wait ensures Dialog.show has returned and handed the focus back.
		waitFor(() -> focus() instanceof JButton);
		String title = ((JDialog)SwingUtilities.getWindowAncestor(focus())).getTitle();
		if(yes) key(KeyEvent.VK_ENTER);
		else key(KeyEvent.VK_TAB, KeyEvent.VK_SPACE);
		waitFor(() -> !(focus() instanceof JButton));
		return title;
	}

	void writeRecords(int... recs) throws Exception {
		try(DataOutputStream out = new DataOutputStream(new FileOutputStream(records()))){
			for(int r : recs) out.writeInt(r);
		}
	}

	int[] readRecords() throws Exception {
		// This reads exactly five ints, so a shorter file throws EOFException.
		int[] recs = new int[5];
		try(DataInputStream in = new DataInputStream(new FileInputStream(records()))){
			for(int i=0; i<5; i++) recs[i] = in.readInt();
		}
		return recs;
	}

	void playRound() throws Exception {
		key(KeyEvent.VK_ENTER);
		// Waiting for the round to begin first keeps the second wait from passing before Enter has
		// taken effect.
		waitFor(this::inRound);
		waitFor(() -> !inRound());
	}

	@Test public void titleMenuMovesAndWraps() throws Exception {
		start();
		key(KeyEvent.VK_UP);
		waitFor(() -> selected()==2);
		// From item 2, digit 8 lands on 0, so it moves down and wraps just as DOWN does.
		key(KeyEvent.VK_8);
		waitFor(() -> selected()==0);
		key(KeyEvent.VK_DOWN);
		waitFor(() -> selected()==1);
	}

	@Test public void roundEndsWithScoreAndSelectReturnsToTitle() throws Exception {
		start();
		playRound();
		assertEquals(16, game.recs[0]);
		key(KeyEvent.VK_ENTER);
		waitFor(() -> selected()==0);
	}

	@Test public void selectInRoundTogglesMap() throws Exception {
		start();
		key(KeyEvent.VK_ENTER);
		// The pause lets the round begin, so the next Enter is taken inside the round.
		Thread.sleep(1200);
		key(KeyEvent.VK_ENTER);
		waitFor(() -> pixel(120, 38)==0x102010);
		key(KeyEvent.VK_ENTER);
		waitFor(() -> pixel(120, 38)!=0x102010);
		assertTrue(inRound());
	}

	@Test public void giveUpNoGoesOnAndYesRecordsNothing() throws Exception {
		start();
		key(KeyEvent.VK_ENTER);
		Thread.sleep(1200);
		key(KeyEvent.VK_F2);
		assertEquals("ギブアップ", answer(false));
		key(KeyEvent.VK_F2);
		assertEquals("ギブアップ", answer(true));
		waitFor(() -> selected()==0);
		assertArrayEquals(new int[]{-1, -1, -1, -1, -1}, game.recs);
		assertFalse(records().exists());
	}

	@Test public void recordEntersTableMovesLowerDownAndIsReadBack() throws Exception {
		writeRecords(0, 5, 10, 50, 100);
		start();
		// Stored as 0, 5, 10, 50, 100, the records load as 100, 50, 10, 5, -1.
		assertArrayEquals(new int[]{100, 50, 10, 5, -1}, game.recs);
		playRound();
		// The score of 16 goes between 50 and 10, so 10 and 5 move down a place, and the file
		// holds the table in reverse.
		assertArrayEquals(new int[]{100, 50, 16, 10, 5}, game.recs);
		assertArrayEquals(new int[]{5, 10, 16, 50, 100}, readRecords());
		stop();
		start();
		assertArrayEquals(new int[]{100, 50, 16, 10, 5}, game.recs);
		// DOWN then Enter opens item 1, whose screen is recognised by this pixel; Enter then
		// returns to the title with item 1 still selected.
		key(KeyEvent.VK_DOWN, KeyEvent.VK_ENTER);
		waitFor(() -> pixel(24, 16)==0xf4a3b3);
		key(KeyEvent.VK_ENTER);
		waitFor(() -> selected()==1);
	}

	@Test public void scoreBelowFifthPlaceIsUnrankedAndNotSaved() throws Exception {
		writeRecords(60, 70, 80, 90, 100);
		// Here 16 is below the fifth place of 60, so an unchanged timestamp shows the file was not
		// rewritten.
		records().setLastModified(1000000);
		start();
		playRound();
		assertArrayEquals(new int[]{100, 90, 80, 70, 60}, game.recs);
		assertEquals(1000000, records().lastModified());
	}

	@Test public void clearRecordsNoKeepsYesEmptiesAndSaves() throws Exception {
		writeRecords(60, 70, 80, 90, 100);
		start();
		key(KeyEvent.VK_F2);
		assertEquals("記録クリア", answer(false));
		assertArrayEquals(new int[]{100, 90, 80, 70, 60}, game.recs);
		key(KeyEvent.VK_F2);
		answer(true);
		assertArrayEquals(new int[]{-1, -1, -1, -1, -1}, game.recs);
		assertArrayEquals(new int[]{-1, -1, -1, -1, -1}, readRecords());
	}

	@Test public void initFieldLeavesCellZeroEmptyAndThreeJewelsOfEachColor() throws Exception {
		start();
		for(int round=0; round<20; round++){
			game.initField();
			int[] count = new int[5];
			// For each i, i%16 is the column and i/16 the row, covering the whole 16 by 16 grid.
			for(int i=0; i<256; i++){
				assertEquals(0, game.fields[i%16][i/16]);
				if(game.jewels[i%16][i/16]>=0) count[game.jewels[i%16][i/16]]++;
			}
			assertEquals(-1, game.jewels[0][0]);
			assertArrayEquals(new int[]{0, 0, 3, 3, 3}, count);
		}
	}

	/** Starts the game as the README does and presses keys until it ends. */
	void quitBy(int... keys) throws Exception {
		// Quitting calls System.exit, so the game runs in its own JVM, where exiting cannot end
		// the tests.
		Process app = new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "-cp", System.getProperty("java.class.path"),
			"-Dscratchpad.dir="+dir.getRoot(), "com.nttdocomo.ui.Launcher", "MainApp.jam").inheritIO().start();
		// Focus cannot be polled across processes, so a fixed pause gives the window time to
		// appear.
		Thread.sleep(4000);
		robot = new Robot();
		key(keys);
		assertTrue(app.waitFor(10, TimeUnit.SECONDS));
		assertEquals(0, app.exitValue());
	}

	@Test public void quitByMenuItemTwoAndBySoftKeyOne() throws Exception {
		// UP wraps from item 0 to item 2, and Enter chooses it.
		quitBy(KeyEvent.VK_UP, KeyEvent.VK_ENTER);
		quitBy(KeyEvent.VK_F1);
	}
}
