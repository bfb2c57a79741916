/*
 * Robolectric tests that drive MainActivityAnnotations_ by clicking views, sending keys and
 * advancing the main looper, then read the board back from the 81 cell views as one string. They
 * check that string against the dealt puzzle, a solution or the level's puzzles in the database.
 * solve and fill form a backtracking solver, so a test can place correct numbers on whatever
 * puzzle was dealt. clash finds a number the board must refuse. Scores are checked through the log
 * lines of the Games stub. The controller and activity fields are shared by all helpers, and
 * open() replaces both when a test recreates the activity.
 */
package br.com.bradanor.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAnnotationsTest {

    /**
     * Kept so that a test can drive the lifecycle itself (pause, resume, stop, destroy) after
     * setup.
     */
    private ActivityController<MainActivityAnnotations_> controller;
    private MainActivityAnnotations_ activity;

    @Before
    public void start() {
        open();
    }

    private void open() {
        // setup() takes the activity through create, start and resume until it is visible; idle()
        // then runs whatever it queued on the main looper.
        controller = Robolectric.buildActivity(MainActivityAnnotations_.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // idle runs only the tasks already due and does not advance the clock, while wait moves
        // the clock forward. The tests use wait to move the chronometer, so clicks and key presses
        // cost no game time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a click on a view without a
        // listener fails the test.
        assertTrue(view.performClick());
        idle();
    }

    private static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    // as the device hands a key press to the window
    private void key(int keyCode) {
        // The decor view hands the events on to the activity's key handling; both down and up are
        // sent, as a real press would send them.
        View window = activity.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private LinearLayout cell(int index) {
        // The tests assume that the view id of cell i is i itself, row by row from the top left,
        // the same order that cellOf and board() use.
        return (LinearLayout) activity.findViewById(index);
    }

    private TextView value(int index) {
        return (TextView) cell(index).getChildAt(0);
    }

    private TextView draftMark(int index, int number) {
        TableLayout marks = (TableLayout) cell(index).getChildAt(1);
        // The pencil marks sit in a 3 by 3 table: number n is at row (n-1)/3 and column (n-1)%3,
        // so 5 is at row 1, column 1, the centre.
        return (TextView) ((TableRow) marks.getChildAt((number - 1) / 3)).getChildAt((number - 1) % 3);
    }

    private int background(int index) {
        return ((ColorDrawable) cell(index).getBackground()).getColor();
    }

    private View numberButton(int number) {
        // Number n is at list index n-1, here and in count.
        return activity.rl_buttons.get(number - 1);
    }

    private String count(int number) {
        return activity.tv_counts.get(number - 1).getText().toString();
    }

    private String board() {
        StringBuilder board = new StringBuilder();
        for (int i = 0; i < 81; i++) {
            // An empty cell becomes '.', which gives the 81-character form of the stored puzzles,
            // so the two can be compared directly.
            board.append(value(i).getText().length() == 0 ? "." : value(i).getText());
        }
        return board.toString();
    }

    private String chronometer() {
        return activity.chronometer.getText().toString();
    }

    private static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private String newGame(int levelId) {
        click(levelId);
        assertTrue(visible(activity.rl_game));
        return board();
    }

    // in cells mode: the cell, then the number
    private void place(int index, int number) {
        // This order is for cells mode; in the default numbers mode the number is chosen first,
        // then the cells.
        click(cell(index));
        click(numberButton(number));
    }

    // places the solution in every empty cell but the last
    private int solveAllButTheLast(String board, String solution) {
        int last = board.lastIndexOf('.');
        // This visits each empty index below the last one. indexOf(.., i + 1) jumps to the next
        // '.', and a board with a single empty cell places nothing.
        for (int i = board.indexOf('.'); i < last; i = board.indexOf('.', i + 1)) {
            place(i, solution.charAt(i) - '0');
        }
        return last;
    }

    private static String solve(String board) {
        char[] grid = board.toCharArray();
        // The test fails if the dealt puzzle has no solution.
        assertTrue(fill(grid, 0));
        return new String(grid);
    }

    /**
     * Depth-first backtracking in index order: givens are skipped, and digits 1 to 9 are tried in
     * each empty cell when fits allows them.
     */
    private static boolean fill(char[] grid, int i) {
        if (i == 81) {
            return true;
        }
        if (grid[i] != '.') {
            return fill(grid, i + 1);
        }
        for (char d = '1'; d <= '9'; d++) {
            if (fits(grid, i, d)) {
                grid[i] = d;
                if (fill(grid, i + 1)) {
                    return true;
                }
            }
        }
        // The cell is reset to '.' before backing up, so fits at earlier cells never sees a digit
        // left over from a failed branch.
        grid[i] = '.';
        return false;
    }

    private static boolean fits(char[] grid, int i, char d) {
        // This checks the 27 cells of the box, row and column of i. Cell i is still '.' when it is
        // tested, so it never matches itself.
        for (int k = 0; k < 9; k++) {
            for (int unit = 0; unit < 3; unit++) {
                if (grid[cellOf(i, unit, k)] == d) {
                    return false;
                }
            }
        }
        return true;
    }

    // the k-th cell of the box (0), row (1) or column (2) of cell i
    private static int cellOf(int i, int unit, int k) {
        int row = i / 9, col = i % 9;
        // For i = 40 (row 4, col 4) and k = 0: the box gives (3+0)*9+3+0 = 30, the row gives 36
        // and the column gives 4; with k = 8 the box gives (3+2)*9+3+2 = 50.
        return unit == 0 ? (row / 3 * 3 + k / 3) * 9 + col / 3 * 3 + k % 3 : unit == 1 ? row * 9 + k : k * 9 + col;
    }

    // an empty cell, a number and the cell where it stands already: in the box (0), only in the row (1) or only in the column (2)
    private static int[] clash(String board, int unit) {
        for (int cell = board.indexOf('.'); cell >= 0; cell = board.indexOf('.', cell + 1)) {
            candidates:
            for (int k = 0; k < 9; k++) {
                int other = cellOf(cell, unit, k);
                char number = board.charAt(other);
                // The loop runs 0, 9 or 18 times. For unit 0 it checks nothing, for unit 1 the
                // box, and for unit 2 the box and then the row (j/9 is 0, then 1). A number found
                // there moves on to the next k, which leaves numbers only in the row or only in
                // the column.
                for (int j = 0; j < 9 * unit && number != '.'; j++) {
                    if (board.charAt(cellOf(cell, j / 9, j % 9)) == number) {
                        continue candidates;
                    }
                }
                if (number != '.') {
                    return new int[]{cell, number - '0', other};
                }
            }
        }
        // This is reached when no empty cell has such a number, for example a board with no empty
        // cell.
        throw new AssertionError("no clash in " + board);
    }

    private Set<String> puzzles(int level) {
        Set<String> puzzles = new HashSet<String>();
        // This reads the same file that the app copies to its database path, and takes every
        // puzzle of the level, not a random one. Levels 0, 1 and 2 are easy, medium and hard, as
        // the first test pairs them.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("sudoku.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT puzzle FROM games WHERE level = " + level, null)) {
            while (cursor.moveToNext()) {
                puzzles.add(cursor.getString(0));
            }
        }
        return puzzles;
    }

    private Dialog pause() {
        // The back key during a game opens the pause dialog, which is then the latest dialog
        // shown.
        key(KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void eachLevelDealsOneOfItsPuzzlesWithGivensLockedAndTheClockRunning() {
        int[] levels = {R.id.rl_easy, R.id.rl_medium, R.id.rl_hard};
        for (int level = 0; level < 3; level++) {
            String board = newGame(levels[level]);
            assertTrue(board, puzzles(level).contains(board));
            // The first digit of the board, looked up by indexOf, is found at its own position,
            // since no digit comes before it; that is the first given.
            int given = board.indexOf(board.replace(".", "").charAt(0));
            assertEquals(Typeface.BOLD, value(given).getTypeface().getStyle());
            for (int number = 1; number <= 9; number++) {
                // This counts the digit by the drop in length: three 7s give 81 - 78 = 3.
                int givens = board.length() - board.replace(String.valueOf(number), "").length();
                assertEquals(String.valueOf(givens), count(number));
            }
            assertEquals("--:--", ((TextView) activity.findViewById(R.id.best)).getText().toString());
            wait(3);
            assertEquals("00:03", chronometer());

            // A number other than the given's digit is chosen, then the given is tapped; the board
            // staying the same shows that givens are locked.
            click(numberButton(board.charAt(given) == '1' ? 2 : 1));
            click(cell(given));
            assertEquals(board, board());

            click(pause(), R.id.btnBackMenu);
            assertTrue(visible(activity.ll_menu));
            // The level just left is now marked in the menu.
            assertTrue(visible(activity.findViewById(activity.game_levels_iv[level])));
        }
    }

    @Test
    public void newGamesDrawFromAllPuzzlesOfTheLevel() {
        Set<String> dealt = new HashSet<String>();
        dealt.add(newGame(R.id.rl_hard));
        // One deal plus 60 new games must between them cover every hard puzzle in the database.
        for (int i = 0; i < 60; i++) {
            click(pause(), R.id.btnNovoJogo);
            dealt.add(board());
        }
        assertEquals(puzzles(2), dealt);
    }

    @Test
    public void startShowsTheMenuWithNoLevelMarked() {
        assertTrue(visible(activity.ll_menu));
        assertFalse(visible(activity.rl_game));
        assertEquals("Logout", activity.btn_menu_login_logout.getText().toString());
        for (int id : new int[]{R.id.iv_menu_easy, R.id.iv_menu_medium, R.id.iv_menu_hard}) {
            assertFalse(visible(activity.findViewById(id)));
        }
    }

    @Test
    public void numbersModePlacesTheChosenNumberInTheTappedCells() {
        String board = newGame(R.id.rl_easy);
        String solution = solve(board);
        int empty = board.indexOf('.');
        click(cell(empty));
        // The game starts in numbers mode, so a cell tapped before any number gives this toast.
        assertEquals(activity.getString(R.string.select_number_first), ShadowToast.getTextOfLatestToast());

        int number = solution.charAt(empty) - '0';
        int given = Integer.parseInt(count(number));
        click(numberButton(number));
        click(cell(empty));
        assertEquals(String.valueOf(number), value(empty).getText().toString());
        assertEquals(String.valueOf(given + 1), count(number));
        // This places the number in every other empty cell the solution gives it to. With nine on
        // the board, the number's button is hidden.
        for (int i = empty + 1; i < 81; i++) {
            if (board.charAt(i) == '.' && solution.charAt(i) - '0' == number) {
                click(cell(i));
            }
        }
        assertEquals(View.INVISIBLE, numberButton(number).getVisibility());
    }

    @Test
    public void aNumberAlreadyInTheBoxRowOrColumnIsRefusedAndTheClashMarked() {
        String board = newGame(R.id.rl_hard);
        for (int unit = 0; unit < 3; unit++) {
            int[] clash = clash(board, unit);
            click(numberButton(clash[1]));
            click(cell(clash[0]));
            assertEquals("", value(clash[0]).getText().toString());
            // The refused cell stays empty, and the cell already holding the number takes the
            // selected_cell colour.
            assertEquals(activity.getColor(R.color.selected_cell), background(clash[2]));
        }
        assertEquals(board, board());
    }

    @Test
    public void cellsModePlacesTheTappedNumberInTheChosenCell() {
        String board = newGame(R.id.rl_medium);
        // This switches to cells mode.
        click(R.id.ib_mode);
        click(numberButton(1));
        assertEquals(activity.getString(R.string.select_cell_first), ShadowToast.getTextOfLatestToast());

        int empty = board.indexOf('.');
        int number = solve(board).charAt(empty) - '0';
        String given = count(number);
        place(empty, number);
        assertEquals(String.valueOf(number), value(empty).getText().toString());
        assertEquals(String.valueOf(Integer.parseInt(given) + 1), count(number));
    }

    @Test
    public void draftMarksAndUnmarksPencilMarks() {
        int empty = newGame(R.id.rl_easy).indexOf('.');
        click(R.id.ib_mode);
        click(R.id.rl_draft);
        assertTrue(activity.rl_draft.isSelected());
        place(empty, 3);
        click(numberButton(5));
        // In draft mode the cell's value view is hidden, and tapping a number that is already
        // marked clears that mark.
        assertFalse(visible(value(empty)));
        assertEquals("3", draftMark(empty, 3).getText().toString());
        assertEquals("5", draftMark(empty, 5).getText().toString());
        click(numberButton(3));
        assertEquals("", draftMark(empty, 3).getText().toString());
        assertEquals("5", draftMark(empty, 5).getText().toString());
    }

    @Test
    public void eraserClearsTheChosenCellButNotAGiven() {
        String board = newGame(R.id.rl_easy);
        click(R.id.rl_eraser);
        // In numbers mode no cell is chosen yet, so the eraser only gives the toast.
        assertEquals(activity.getString(R.string.select_cell_first), ShadowToast.getTextOfLatestToast());

        click(R.id.ib_mode);
        int empty = board.indexOf('.');
        int number = solve(board).charAt(empty) - '0';
        String given = count(number);
        place(empty, number);
        click(R.id.rl_eraser);
        assertEquals("", value(empty).getText().toString());
        assertEquals(given, count(number));

        int locked = board.indexOf(board.replace(".", "").charAt(0));
        click(cell(locked));
        click(R.id.rl_eraser);
        assertEquals(board, board());
    }

    @Test
    public void pauseStopsTheClockUntilContinueAndNewGameDealsAfresh() {
        String board = newGame(R.id.rl_easy);
        wait(5);
        key(KeyEvent.KEYCODE_MENU);
        Dialog paused = ShadowDialog.getLatestDialog();
        assertTrue(paused.isShowing());
        // The 10 seconds spent paused do not count: 5 + 2 = 7.
        wait(10);
        click(paused, R.id.btnContinue);
        assertFalse(paused.isShowing());
        wait(2);
        assertEquals("00:07", chronometer());

        click(R.id.ib_mode);
        int empty = board.indexOf('.');
        place(empty, solve(board).charAt(empty) - '0');
        click(pause(), R.id.btnNovoJogo);
        assertTrue(puzzles(0).contains(board()));
        assertEquals("00:00", chronometer());
    }

    @Test
    public void theSavedGameIsKeptAndContinuedOrStartedAfresh() {
        String board = newGame(R.id.rl_easy);
        String solution = solve(board);
        int empty = board.indexOf('.');
        int drafted = board.lastIndexOf('.');
        int replaced = solution.charAt(drafted) - '0';
        click(R.id.ib_mode);
        place(empty, solution.charAt(empty) - '0');
        String count = count(replaced);
        // The count is read before this placement. Drafting 4 over the placed number brings the
        // count back, so the number is taken off the board.
        place(drafted, replaced);
        click(R.id.rl_draft);
        place(drafted, 4);
        assertEquals(count, count(replaced));
        wait(7);
        controller.pause();
        // 100 seconds with the activity paused do not count.
        wait(100);
        controller.resume();
        idle();
        assertEquals("00:07", chronometer());

        // The activity is destroyed and built anew, so everything checked next comes from the
        // saved game. The easy level is marked, and Yes restores the value, the mark, the count
        // and the time.
        controller.pause().stop().destroy();
        open();
        assertTrue(visible(activity.findViewById(R.id.iv_menu_easy)));
        click(R.id.rl_easy);
        click(ShadowDialog.getLatestDialog(), R.id.btnYes);
        assertEquals(solution.substring(empty, empty + 1), value(empty).getText().toString());
        assertEquals("4", draftMark(drafted, 4).getText().toString());
        assertEquals(count, count(replaced));
        assertEquals("00:07", chronometer());

        click(pause(), R.id.btnBackMenu);
        click(R.id.rl_easy);
        // No discards the saved game and deals a fresh easy puzzle at 00:00.
        click(ShadowDialog.getLatestDialog(), R.id.btnNo);
        assertTrue(puzzles(0).contains(board()));
        assertEquals("00:00", chronometer());

        click(pause(), R.id.btnBackMenu);
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(puzzles(1).contains(newGame(R.id.rl_medium)));
        // Medium has no saved game, so no question dialog appears, and the pause dialog is still
        // the latest one.
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    private Dialog win(int levelId, int seconds) {
        String board = newGame(levelId);
        String solution = solve(board);
        click(R.id.ib_mode);
        // All cells but the last are filled before the wait, so placing the last number ends the
        // game at the chosen time.
        int last = solveAllButTheLast(board, solution);
        wait(seconds);
        place(last, solution.charAt(last) - '0');
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(win.isShowing());
        assertNotNull(win.findViewById(R.id.tv_congrats));
        return win;
    }

    private List<String> scoresSent() {
        List<String> sent = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games")) {
            // The Games stub logs each submitScore under the tag "Games"; these lines stand in for
            // the scores sent.
            if (item.msg.startsWith("submitScore")) {
                sent.add(item.msg);
            }
        }
        return sent;
    }

    // the time that the stopped chronometer shows, in milliseconds
    private long timeShown() {
        long seconds = 0;
        for (String part : chronometer().split(":")) {
            // "1:01:05" gives (1*60+1)*60+5 = 3665 s, returned as 3665000; "01:05" gives 65000.
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return seconds * 1000;
    }

    @Test
    public void winningRecordsTheBestTimeAndSendsTheScoreWhenSignedIn() {
        Dialog win = win(R.id.rl_easy, 65);
        String time = chronometer();
        // The score sent equals the winning time as shown, in milliseconds.
        assertEquals(Arrays.asList("submitScore best_time_easy " + timeShown()), scoresSent());
        click(win, R.id.btnNovoJogo);
        assertEquals(time, ((TextView) activity.findViewById(R.id.best)).getText().toString());
    }

    @Test
    public void aWinPastAnHourCountsTheHours() {
        Dialog win = win(R.id.rl_hard, 3665);
        String time = chronometer();
        // Past an hour the hours are shown: 3665 s and more reads 1:01:...
        assertTrue(time.startsWith("1:01:"));
        assertEquals(Arrays.asList("submitScore best_time_hard " + timeShown()), scoresSent());
        click(win, R.id.btnNovoJogo);
        assertEquals(time, ((TextView) activity.findViewById(R.id.best)).getText().toString());
    }

    @Test
    public void winningSignedOutKeepsTheScoreUntilTheNextSignIn() {
        // This signs out first, so the win sends nothing. The finished game also leaves the medium
        // level unmarked.
        click(activity.btn_menu_login_logout);
        click(win(R.id.rl_medium, 65), R.id.btnBackMenu);
        long time = timeShown();
        assertTrue(scoresSent().isEmpty());
        assertFalse(visible(activity.findViewById(R.id.iv_menu_medium)));

        click(activity.btn_menu_login_logout);
        // Signing in again sends the kept score.
        assertEquals(Arrays.asList("submitScore best_time_medium " + time), scoresSent());
    }

    @Test
    public void helpOpensAndCloses() {
        click(activity.btn_menu_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.goal_text), ((TextView) help.findViewById(R.id.tv_goal)).getText().toString());
        click(help, R.id.btnClose);
        assertFalse(help.isShowing());
    }

    @Test
    public void leaderboardsOpenAndSignInFirstWhenSignedOut() {
        click(activity.btn_menu_leaderboards);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

        click(activity.btn_menu_login_logout);
        click(activity.btn_menu_leaderboards);
        // Signed out, the leaderboards sign in first, so the button text turns back to Logout.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Logout", activity.btn_menu_login_logout.getText().toString());
    }

    @Test
    public void loginLogoutSignsOutAndInWithTheTextFollowing() {
        click(activity.btn_menu_login_logout);
        assertEquals("Login", activity.btn_menu_login_logout.getText().toString());
        click(activity.btn_menu_login_logout);
        assertEquals("Logout", activity.btn_menu_login_logout.getText().toString());
    }
}
