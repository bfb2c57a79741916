/*
 * Runs a Sudoku game on Android with a level menu and a board in one activity, switching between
 * them by toggling the visibility of the two containers. updateUi builds the 81 cells in code and
 * opens the puzzle database. loadInitialGame paints a SudokuGame onto the board: the puzzle string
 * from the database, the player's entries, and pencil-mark drafts. Cell taps, digit taps, the
 * eraser and the mode switch share the selected cell (tvOld), the selected digit (rlNumber), the
 * per-digit count array and filled_cells, and tryPopulate changes all of them together. The game
 * is saved as JSON in shared preferences on pause and when leaving the board. A finished round's
 * time becomes the per-level record and is sent to a Play Games leaderboard, or kept as one
 * pending score until the next connection.
 */
package br.com.bradanor.sudoku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bradanor.sudoku.database.DataBaseHelper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EActivity
public class MainActivityAnnotations extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener
 {
	
	/**
	 * Application context set in updateUi; every ContextCompat.getColor call in the painting
	 * methods reads it.
	 */
	private Context context;

	@ViewById Chronometer chronometer;
	/**
	 * The nine digit buttons: index i holds digit i+1, and each tag is that digit as text, which
	 * tryPopulate parses and paintEqualCells compares with cell text.
	 */
	@ViewsById({R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5, R.id.rl6, R.id.rl7, R.id.rl8, R.id.rl9}) 
		List<RelativeLayout> rl_buttons;
	/**
	 * Counter labels for digits 1 to 9, at the same indexes as rl_buttons and count;
	 * clearValueFromSelectedCell reaches a digit button as each label's parent.
	 */
	@ViewsById({R.id.count_1, R.id.count_2, R.id.count_3, R.id.count_4, R.id.count_5, R.id.count_6, R.id.count_7, R.id.count_8, R.id.count_9}) 
		List<TextView> tv_counts;
	@ViewById LinearLayout ll_menu;
	@ViewById RelativeLayout rl_game;
	@ViewsById({R.id.tv_easy, R.id.tv_medium, R.id.tv_hard}) List<TextView> tvForTypeFace;
	@ViewById Button btn_menu_help;
	@ViewById Button btn_menu_leaderboards;
	@ViewById Button btn_menu_login_logout;
	@ViewById RelativeLayout rl_eraser;
	@ViewById RelativeLayout rl_draft;
	@ViewById RelativeLayout rl_easy;
	@ViewById RelativeLayout rl_medium;
	@ViewById RelativeLayout rl_hard;	
	/**
	 * Its tag, "numbers" or "cells", selects the input mode read by onClick and onClickRLOfValues.
	 */
	@ViewById ImageButton ib_mode;
	@ViewById ImageView iv_title;
	
	/**
	 * Digit button chosen for input, or null; it is set back to null when its digit reaches nine
	 * placements.
	 */
	RelativeLayout rlNumber;
	/**
	 * Main TextView of the last selected cell, or null; its tag and its parent's id are both the
	 * cell index 0 to 80.
	 */
	TextView tvOld;
	/**
	 * Null until a game is started or read back from preferences.
	 */
	SudokuGame sudokuGame;
	SharedPreferences prefs;
	DataBaseHelper myDbHelper;
	/**
	 * Cells showing a big number, givens plus player entries; reaching 81 ends the round in
	 * tryPopulate.
	 */
	int filled_cells;
	
	/**
	 * Cell tags: "0" marks a given that cannot be edited, "1" an editable cell; every repaint
	 * chooses colours by this tag.
	 */
	final String tag_disable = "0";
	final String tag_enable = "1";
	/**
	 * Level codes, matched against level button and check-mark tags, the leaderboard switch and
	 * the "record" preference key suffix.
	 */
	final int EASY = 0, MEDIUM = 1, HARD = 2;
	/**
	 * count[d-1] is how many cells show digit d; at 9 the button for d is hidden.
	 */
	int[] count = {0,0,0,0,0,0,0,0,0};
	/**
	 * Check-mark images beside the level buttons; each tag holds its level code.
	 */
	int[] game_levels_iv = {R.id.iv_menu_easy, R.id.iv_menu_medium, R.id.iv_menu_hard};
	
	/**
	 * Request code for the sign-in resolution screen, matched in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Request code for the leaderboards screen; no branch in onActivityResult matches it.
	 */
	private static final int RC_UNUSED = 5001;
	/**
	 * While true a resolution screen is already open, so onConnectionFailed returns early.
	 */
	private boolean mResolvingConnectionFailure = false;
	private boolean mSignInClicked = false;
	/**
	 * True until the first failure that starts a sign-in attempt, so an automatic sign-in is tried
	 * once without a click.
	 */
	private boolean mAutoStartSignInFlow = true;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Set when the leaderboards were asked for while signed out; onConnected opens them and clears
	 * it, and failure paths clear it too.
	 */
	Boolean clickOnLeaderBoardButton;
	final String TAG = "Sudoku";
	
	AdDisplay adDisplay = new AdDisplay();	
	
	@Click({R.id.rl_easy,R.id.rl_medium,R.id.rl_hard})
	public void startGame(View v){
		// Preferences are read again here, so any in-memory game is replaced by the saved copy.
		sudokuGame = retrieveGame();
	    if(sudokuGame!=null){
	    	// The tapped level's tag is its level code; a saved game on the same level leads to
	    	// the continue/restart dialog instead of a new board.
	    	if(sudokuGame.game_level == Integer.parseInt(v.getTag().toString())){
	    		openDialogReloadGame();
	    	}else{
	    		// Another level: the entries are cleared and the level changed before
	    		// loadInitialGame runs.
	    		sudokuGame.reset_user_game();
	    		sudokuGame.game_level = Integer.parseInt(v.getTag().toString());
	    		loadInitialGame();
	    		switchScreens();
	    	}
	    }else{
	    	sudokuGame = new SudokuGame();
	    	sudokuGame.game_level = Integer.parseInt(v.getTag().toString());
	    	loadInitialGame();
	    	switchScreens();
	    }
	}
	
	/**
	 * Runs once after injection: it sizes the controls, builds the grid, opens the database, reads
	 * preferences and loads any saved game, in that order.
	 */
	@AfterViews
	void updateUi(){
		context = getApplicationContext();
		
		tvOld = null;
		rlNumber = null;
		
		int WIDTH = getWidth();
		int HEIGHT = getHeight();
		
		//TYPEFACE
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lithos.otf");
		//apply font lithos in: btn_menu_login_logout, btn_menu_leaderboards, tv_easy, tv_medium, tv_hard, btn_menu_help
		btn_menu_login_logout.setTypeface(tf);
		btn_menu_leaderboards.setTypeface(tf);
		
		for(TextView t : tvForTypeFace){
			t.setTypeface(tf);
		}
		
		btn_menu_help.setTypeface(tf);
		
		//SIZE BUTTONS AND MATRIX
		int defaultSizeButton = WIDTH/7;
		int margin = (int)(defaultSizeButton*0.05);
		float proporcao = 1-((((defaultSizeButton + (2*margin))*3)/(float)HEIGHT));
		
		// The board side is the smaller of the width and the height left for it; with the numbers
		// above, 1080 < 1416, so it is 1080.
		int matrix_size;
		if(WIDTH < HEIGHT*proporcao){
			matrix_size = WIDTH;
		}else{
			matrix_size = (int) (HEIGHT*proporcao);
		}
		
		// One params object is shared by all digit and tool buttons, so they all get the same size
		// and margins.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(defaultSizeButton, defaultSizeButton);
		llp.setMargins(margin, margin, margin, margin);
		
		for(RelativeLayout rl : rl_buttons){
			rl.setLayoutParams(llp);
		}
		
		ib_mode.setLayoutParams(llp);
		rl_eraser.setLayoutParams(llp);
		rl_draft.setLayoutParams(llp);
		
		TableLayout tl = (TableLayout)findViewById(R.id.tl);
		
		// Each cell is a LinearLayout whose id is its index i*9+j (0 to 80), the key findViewById
		// uses everywhere else; child 0 is the big-number TextView and child 1 the 3x3 draft grid.
		for(int i=0;i<9;i++){
		    TableRow tr = new TableRow(this);
		    TableRow.LayoutParams trlp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		    tr.setLayoutParams(trlp);
		    for(int j=0;j<9;j++){
		    	LinearLayout linearLayout = new LinearLayout(this);
	    		linearLayout.setId(i*9+j);
	    		linearLayout.setClickable(true); 
	    		linearLayout.setOnClickListener(this);
    		    
	    		// A cell is a tenth of the board side, e.g. 108 px for 1080, which leaves the rest
	    		// of the row for the margins.
	    		TableRow.LayoutParams lp = new TableRow.LayoutParams(matrix_size/10, matrix_size/10);
	    		int left,right,top,down;
	    		
	    		// Margins of 3 px on the outer sides of each 3x3 box and 0 or 1 px inside make the
	    		// box borders heavier; e.g. j=3 gets left 3, j=2 gets right 3, and j=4 gets left
	    		// 0, right 1.
	    		if(j % 3 == 0){
	    			left = 3;	    			
	    		}else{
	    			left = 0;
	    		}
	    		
	    		if((j+1) % 3 == 0){
	    			right = 3;	    			
	    		}else{
	    			right = 1;
	    		}
	    		
	    		if(i % 3 == 0){
	    			top = 3;	    			
	    		}else{
	    			top = 0;
	    		}
	    		
	    		if((i+1) % 3 == 0){
	    			down = 3;	    			
	    		}else{
	    			down = 1;
	    		}
	    		
	    		lp.setMargins(left, top, right, down);
	    		
	    		linearLayout.setLayoutParams(lp);
	    		
	    		TextView tv = new TextView(this);
	    		tv.setTextColor(ContextCompat.getColor(context, R.color.text_color));
	    		tv.setGravity(Gravity.CENTER);
		    	// The tag is the cell index, which tryPopulate and onClickEraser use to find the
		    	// position in user_game.
		    	tv.setTag(i*9+j);
		    	
		    	
		    	LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		    	tv.setLayoutParams(tvlp);
		    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tv_matrix));
			    
				TableLayout tableLayout = new TableLayout(this);
		
				// Draft position (lin, col) holds digit lin*3+col+1, the same mapping
				// loadInitialGame reads with j/3, j%3 and tryPopulate writes with (d-1)/3,
				// (d-1)%3.
				for (int lin = 0; lin < 3; lin++) {
			           TableRow tableRow = new TableRow(this);
			           for (int col = 0; col < 3; col++) {
			        	    final TextView textView = new TextView(this);
			        	    textView.setTextSize(8);
			        	    textView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
			        	    textView.setGravity(Gravity.CENTER);
			                
			                // A third of the cell size, so three marks fill one cell side.
			                TableRow.LayoutParams lpInside = new TableRow.LayoutParams(matrix_size/30, matrix_size/30);
			                textView.setLayoutParams(lpInside);
			                // The values 0 to 4 are colour ints whose alpha byte is zero, so these
			                // backgrounds are transparent.
			                textView.setBackgroundColor(lin*col);
			                tableRow.addView(textView);
			            }
			            tableLayout.addView(tableRow);
			    }
			    
		        // The draft grid is hidden until a cell gets a pencil mark; the big number and the
		        // draft grid are never both shown.
		        tableLayout.setVisibility(View.GONE);
		        
	    		linearLayout.addView(tv);
	    		linearLayout.addView(tableLayout);
	    		tr.addView(linearLayout);
		    }
		tl.addView(tr);
	  }		
		// When the width limits the board, the time row gets 80% of a button height; otherwise a
		// full button height.
		TableRow trTime = (TableRow)findViewById(R.id.trTime);
		if(WIDTH < HEIGHT*proporcao){
			trTime.getLayoutParams().height = (int) (defaultSizeButton*0.8);
		}else{
			trTime.getLayoutParams().height = defaultSizeButton;
		}		
		
		//DATABASE
		myDbHelper = new DataBaseHelper(getApplicationContext());
		// A failed copy is only logged; openDataBase still runs afterwards.
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// Read-only, since puzzles are only read from it.
		myDbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		clickOnLeaderBoardButton = false;
		
		// Null when no game has been saved yet.
		sudokuGame = retrieveGame();
		
	}
	
	/**
	 * Pixel width of the default display; Display.getSize is used from API 13, the older getWidth
	 * below that.
	 */
	public int getWidth(){
		Display display = getWindowManager().getDefaultDisplay();
		int width;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
	    	Point size = new Point();
	        display.getSize(size);
	        width = size.x;
	    }else{
	    	width = display.getWidth();
	    }
		
		return width;
	}
	
	/**
	 * Pixel height of the default display, chosen the same way as getWidth.
	 */
	public int getHeight(){
		Display display = getWindowManager().getDefaultDisplay();
		int height;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
	    	Point size = new Point();
	        display.getSize(size);
	        height = size.y;
	    }else{
	    	height = display.getHeight();
	    }
		
		return height;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adDisplay.initializeAds(MainActivityAnnotations.this, savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ll_menu);
		adDisplay.addBanner(MainActivityAnnotations.this, mainLayout);

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

		sendScreenName("Menu");
	}
	
	// HasViews of the generated MainActivityAnnotations_ asks for the plain View form that Activity made generic in API 26
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
	
	/**
	 * Reports a screen view to the analytics tracker held by the application class.
	 */
	private void sendScreenName(String screenName) {
		Sudoku.tracker().setScreenName(screenName);
		Sudoku.tracker().send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Not cancelable, so the player must choose: Yes keeps the saved entries, No clears them with
	 * reset_user_game; both load the board and show it.
	 */
	public void openDialogReloadGame() {
		
        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lithos.otf");
        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        dialog.setContentView(R.layout.dialog_continue);
        dialog.setCancelable(false);
         
        Button dialogButtonYes = (Button) dialog.findViewById(R.id.btnYes);
        // if button is clicked, close the custom dialog
        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadInitialGame();
                switchScreens();
            }
        });
        dialogButtonYes.setTypeface(tf);
        
        Button dialogButtonNo = (Button) dialog.findViewById(R.id.btnNo);
        // if button is clicked, close the custom dialog
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sudokuGame.reset_user_game();
                loadInitialGame();
                switchScreens();
            }
        });
        dialogButtonNo.setTypeface(tf);
        
        TextView dialogText = (TextView) dialog.findViewById(R.id.tv_ask_continue);
        dialogText.setTypeface(tf);
         
        dialog.show();
    }

	/**
	 * Rebuilds the whole board from sudokuGame: counters, digit buttons, givens, entries, drafts,
	 * timer and best time. It needs the grid from updateUi, a non-null sudokuGame, and
	 * 81-character strings with '.' for empty cells.
	 */
	public void loadInitialGame() {
		
		adDisplay.displayInterstitial(MainActivityAnnotations.this);
		
		for(int i=0;i<count.length;i++){
			count[i] = 0;
		}
		
		filled_cells = 0;
		
		for(RelativeLayout rl : rl_buttons){
			rl.setVisibility(View.VISIBLE);
			rl.setSelected(false);
		}
		
		//INITIAL GAME
		if(sudokuGame.initial_game == null){
			// The puzzle is taken from the database only once per game; later it comes back with
			// the saved game.
			sudokuGame.initial_game = myDbHelper.retrieveGameByLevel(sudokuGame.game_level);
		}
		
		for(int i=0;i<sudokuGame.initial_game.length();i++){
			LinearLayout linearLayout = (LinearLayout)findViewById(i);
			TextView tv = (TextView)linearLayout.getChildAt(0);
			
			// Givens are tagged as fixed, shaded and bold; other cells are reset to editable and
			// empty, so entries from a previous round are cleared.
			if(sudokuGame.initial_game.charAt(i) != '.'){
				linearLayout.setTag(tag_disable);
				linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.disabled_cell));
				//TEXT STYLE
				tv.setTypeface(null,Typeface.BOLD);
				
				tv.setText(String.valueOf(sudokuGame.initial_game.charAt(i)));
				filled_cells++;
				
				// A digit character is turned into its count index, e.g. '5' becomes 4.
				count[Integer.parseInt(String.valueOf(sudokuGame.initial_game.charAt(i)))-1]++;
			}else{
				//GAME INPUTS
				linearLayout.setTag(tag_enable);
				linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.enabled_cell));
				tv.setTypeface(null,Typeface.NORMAL);
				tv.setText(null);
			}
		}
		
		//USER GAME
		for(int i=0;i<sudokuGame.user_game.length();i++){
			if(sudokuGame.user_game.charAt(i) != '.'){
				LinearLayout linearLayout = (LinearLayout) findViewById(i);
				TextView tv = (TextView)linearLayout.getChildAt(0);
				tv.setText(String.valueOf(sudokuGame.user_game.charAt(i)));
				
				filled_cells++;
				count[Integer.parseInt(String.valueOf(sudokuGame.user_game.charAt(i))) - 1]++;
				tv_counts.get(Integer.parseInt(String.valueOf(sudokuGame.user_game.charAt(i))) - 1).setText(String.valueOf(count[Integer.parseInt(String.valueOf(sudokuGame.user_game.charAt(i))) - 1]));
			}
		}
		
		//DRAFT
		for(int i=0;i<81;i++){
			Boolean exists_draft = false;
			LinearLayout ll = (LinearLayout)findViewById(i);
			TableLayout tl = (TableLayout)ll.getChildAt(1);
			
			for(int j=0;j<9;j++){
				TableRow tr = (TableRow)tl.getChildAt(j/3);
				TextView tv = (TextView)tr.getChildAt(j%3);
				
				if(sudokuGame.draft[i][j] != 0){
					exists_draft = true;
					tv.setText(String.valueOf(j+1));
				}else{
					tv.setText("");
				}
			}
			
			if(exists_draft == true){
				ll.getChildAt(0).setVisibility(View.GONE);
				tl.setVisibility(View.VISIBLE);
			}else{
				ll.getChildAt(0).setVisibility(View.VISIBLE);
				tl.setVisibility(View.GONE);
			}
				
		}
		
		// Counters are written for every digit, and digits already placed nine times lose their
		// button.
		for(int i=0;i<9;i++){
			tv_counts.get(i).setText(String.valueOf(count[i]));
			
			if(count[i] == 9){
				rl_buttons.get(i).setVisibility(View.INVISIBLE);
			}
		}
		
		// timeWhenStopped is saved as base minus now (zero or negative); e.g. a stop after 90 s
		// stores -90000, so the base lands 90 s in the past and the display resumes at 01:30.
		chronometer.setBase(SystemClock.elapsedRealtime() + sudokuGame.timeWhenStopped);
	    chronometer.start();
	    
	    TextView tv = (TextView) findViewById(R.id.best);
	    // The record is in milliseconds; 0 means none is saved for this level.
	    long ms = retrieveBestTime(sudokuGame.game_level);
	    String tempo;
	    if(ms != 0){
	    	// as the chronometer shows it: MM:SS, or H:MM:SS past an hour
	    	tempo = DateUtils.formatElapsedTime(ms/1000);
	    }else{
	    	tempo = "--:--";
	    }
	    tv.setText(tempo);
		
	}
	
	@Override
	public void onClick(View v) {
		if(ib_mode.getTag().equals("numbers")){
			if(rlNumber == null){
				Toast t = Toast.makeText(this, getString(R.string.select_number_first), Toast.LENGTH_SHORT);
				t.show();
			}else{
				clearSelection();
				
				selectNewCell(((LinearLayout)v));
				
				if(((LinearLayout) v).getTag().equals(tag_enable)){
					tryPopulate();
				}
			}
		}else{
			clearSelection();
			
			selectNewCell(((LinearLayout)v));
		}
	}
	
	/**
	 * Digit taps: in "numbers" mode the tapped button becomes the selection and the cells holding
	 * that digit are highlighted; in "cells" mode the digit is placed into the cell already
	 * selected, if it is editable.
	 */
	public void onClickRLOfValues(View v) {
		if(ib_mode.getTag().equals("numbers")){
			if(rlNumber != null){
				rlNumber.setSelected(false);
			}
			rlNumber = (RelativeLayout)v;
			rlNumber.setSelected(true);
			
			clearSelection();
			
			// Highlighting compares with the button tag as text, so the tag must be the digit
			// string.
			paintEqualCells((CharSequence) rlNumber.getTag());
			
		}else{	
			if(tvOld == null){
				Toast t = Toast.makeText(this, getString(R.string.select_cell_first), Toast.LENGTH_SHORT);
				t.show();
			}else{
				rlNumber = (RelativeLayout)v;
				
				if(((LinearLayout)tvOld.getParent()).getTag().equals(tag_enable)){
					tryPopulate();
				}
			}
			
		}
	}

	/**
	 * Flips between menu and board and reports the new screen to analytics.
	 */
	private void switchScreens(){
		if(ll_menu.getVisibility() == View.VISIBLE){
			ll_menu.setVisibility(View.GONE);
			rl_game.setVisibility(View.VISIBLE);
			sendScreenName("Game");
		}else{
			rl_game.setVisibility(View.GONE);
			ll_menu.setVisibility(View.VISIBLE);
			sendScreenName("Menu");
		}
	}
	
	/**
	 * Shades the row, column and 3x3 box of the tapped cell, then the cells with the same number,
	 * then marks the tapped cell and remembers it in tvOld; e.g. id 40 gives row 36 to 44, column
	 * 4, 13, ..., 76, and box rows 3 to 5, columns 3 to 5.
	 */
	private void selectNewCell(LinearLayout selectCell){
		
		// Change the color of all cells associated with selectCell
		final int lin = selectCell.getId() / 9;
		final int col = selectCell.getId() % 9;
		int i;
		int j;

		final TextView tvSelectCell = (TextView) selectCell.getChildAt(0);
		
		for(i=lin*9;i<(lin*9+9);i++){
			LinearLayout llAux = (LinearLayout) findViewById(i);
			if(llAux.getTag().equals(tag_enable)){
				llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_region));
			}else{
				llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.disabled_select_region));
			}
		}
		
		for(i=col;i<81;i+=9){
			LinearLayout llAux = (LinearLayout) findViewById(i);
			if(llAux.getTag().equals(tag_enable)){
				llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_region));
			}else{
				llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.disabled_select_region));
			}
		}
		
		for (i = (lin/3)*3; i<((lin/3)*3)+3; i++) {
			for (j = (col/3)*3; j < ((col/3)*3)+3; j++) {
				LinearLayout llAux = (LinearLayout) findViewById(i*9+j);
				
				if(llAux.getTag().equals(tag_enable)){
					llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_region));
				}else{
					llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.disabled_select_region));
				}
			}
		}
		
		//PAINT EQUAL CELLS
		if (!tvSelectCell.getText().equals("")) {
			paintEqualCells(tvSelectCell.getText());
		}
		
		selectCell.setBackgroundResource(R.drawable.bkg_selected);
		
		tvOld = tvSelectCell;
	}
	
	/**
	 * Only cells whose big number is visible are compared, so cells showing drafts never match.
	 */
	private void paintEqualCells(CharSequence value){
		for(int i=0;i<81;i++){
			LinearLayout llAux = (LinearLayout)findViewById(i);
			TextView tvAux = (TextView)llAux.getChildAt(0);
			
			if(tvAux.getVisibility() == View.VISIBLE){
				if (tvAux.getText().equals(value)) {					
					llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.equal_cell));
				}
			}
		}
	}

	/**
	 * Resets every cell to its plain colour by tag; this also removes the selected-cell drawable.
	 */
	private void clearSelection(){
		//CLEAR WHOLE SELECTION
		for(int i=0;i<81;i++){
			LinearLayout llAux = (LinearLayout)findViewById(i);
			
			if(llAux.getTag().equals(tag_enable)){
				llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.enabled_cell));
			}else{
				llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.disabled_cell));
			}
		}
	}
	
	
	/**
	 * Needs tvOld and rlNumber set and the cell editable. With draft mode on it toggles a pencil
	 * mark; otherwise it refuses a digit already in the box, row or column and else places it,
	 * updating counts, user_game and the win check.
	 */
	private void tryPopulate(){
		
		if(rl_draft.isSelected()){
			
			// A number gives way to a draft: e.g. a cell with 5 loses it, count for 5 drops by
			// one, filled_cells drops, and user_game gets '.' there.
			if(!tvOld.getText().equals("")){
				clearValueFromSelectedCell();
				
				// the number gives way to the draft: as the eraser does, it leaves the game too
				filled_cells--;
				char[] aux = sudokuGame.user_game.toCharArray();
				aux[Integer.parseInt(tvOld.getTag().toString())] = '.';
				sudokuGame.user_game = String.valueOf(aux);
			}
			
			LinearLayout ll = (LinearLayout)tvOld.getParent();
			TableLayout tl = (TableLayout)ll.getChildAt(1);
			tvOld.setVisibility(View.GONE);
			tl.setVisibility(View.VISIBLE);
			
			// Digit d goes to draft row (d-1)/3, column (d-1)%3; e.g. 7 goes to row 2, column 0.
			int lin = (Integer.parseInt(rlNumber.getTag().toString())-1)/3;
			int col = (Integer.parseInt(rlNumber.getTag().toString())-1)%3;
			
			TableRow tr = (TableRow)tl.getChildAt(lin);
			TextView tv  = (TextView)tr.getChildAt(col);
			
			// Tapping a digit already pencilled removes it; otherwise it is added, and draft
			// stores the digit itself.
			if(tv.getText().equals(rlNumber.getTag().toString())){
				tv.setText("");
				sudokuGame.draft[ll.getId()][Integer.parseInt(rlNumber.getTag().toString())-1] = 0;
			}else{
				tv.setText(rlNumber.getTag().toString());
				sudokuGame.draft[ll.getId()][Integer.parseInt(rlNumber.getTag().toString())-1] = Integer.parseInt(rlNumber.getTag().toString());
			}
			
			
		}else{
		
			int i,j;
			Boolean existsCellEqual = false;
			
			int lin = Integer.parseInt(tvOld.getTag().toString())/9;
			int col = Integer.parseInt(tvOld.getTag().toString())%9;
			String number_select = rlNumber.getTag().toString();
			
			// Verify if exists an occurrence of selectCell in her square 3x3
			for (i = (lin/3)*3; i<((lin/3)*3)+3; i++) {
				for (j = (col/3)*3; j < ((col/3)*3)+3; j++) {
					if(i*9+j != Integer.parseInt(tvOld.getTag().toString())){
						LinearLayout llAux = (LinearLayout) findViewById(i*9+j);
						TextView tvAux = (TextView) llAux.getChildAt(0);
						
						if (tvAux.getVisibility() == View.VISIBLE && tvAux.getText().equals(number_select)) {
							llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_cell));
							existsCellEqual = true;
						}else{
							if(llAux.getTag().equals(tag_enable)){
								llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_region));
							}else{
								llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.disabled_select_region));
							}
						}
					}
				}
			}
			
			// Row and column are only scanned while no conflict has been found, so only the first
			// section with a conflict is painted.
			if(!existsCellEqual){
				// Verify if exists an occurrence of selectCell in his line
				for(i=lin*9;i<(lin*9+9);i++){
					if(i != Integer.parseInt(tvOld.getTag().toString())){
						LinearLayout llAux = (LinearLayout) findViewById(i);
						TextView tvAux = (TextView) llAux.getChildAt(0);
						
						if (tvAux.getVisibility() == View.VISIBLE && tvAux.getText().equals(number_select)) {
							llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_cell));
							existsCellEqual = true;
						}else{
							if(llAux.getTag().equals(tag_enable)){
								llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_region));
							}else{
								llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.disabled_select_region));
							}
						}
					}
				}
			}
			
			if(!existsCellEqual){
				// Verify if exists an occurrence of selectCell in his column
				for(i=col;i<81;i+=9){
					if(i != Integer.parseInt(tvOld.getTag().toString())){
						LinearLayout llAux = (LinearLayout) findViewById(i);
						TextView tvAux = (TextView) llAux.getChildAt(0);
						
						if (tvAux.getVisibility() == View.VISIBLE && tvAux.getText().equals(number_select)) {
							llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_cell));
							existsCellEqual = true;
						}else{
							if(llAux.getTag().equals(tag_enable)){
								llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_region));
							}else{
								llAux.setBackgroundColor(ContextCompat.getColor(context, R.color.disabled_select_region));
							}
						}
					}
				}
			}
			
			// No conflict: overwriting a number only moves a count from the old digit, while
			// filling an empty cell adds to filled_cells.
			if(!existsCellEqual){
				if (!tvOld.getText().equals("")) {
					clearValueFromSelectedCell();
				}else{
					filled_cells++;
				}
				
				// A placed number drops the cell's pencil marks.
				clearDraft();
				
				i = Integer.parseInt(number_select) - 1;
				count[i] = count[i] + 1;
				// The ninth placement hides the digit button and clears rlNumber, so "numbers"
				// mode asks for a new digit before the next tap.
				if (count[i] == 9) {
					rlNumber.setVisibility(View.INVISIBLE);
					rlNumber = null;
				} else {
					tv_counts.get(i).setText(String.valueOf(count[i]));
				}
				
				tvOld.setText(number_select);
				paintEqualCells(number_select);
				
				((LinearLayout)tvOld.getParent()).setBackgroundResource(R.drawable.bkg_selected);
				
				char[] aux = sudokuGame.user_game.toCharArray();
				aux[Integer.parseInt(tvOld.getTag().toString())] = number_select.charAt(0);
				sudokuGame.user_game = String.valueOf(aux);
				
				// No further check runs at 81: placement refuses conflicts, so a full board is
				// taken as solved.
				if(filled_cells == 81){
					
					chronometer.stop();
					// The text is read before openDialogWin, which stops the timer again and
					// stores timeWhenStopped.
					String tempo =(String) chronometer.getText();
				    
				    openDialogWin();
				    
				    // MM:SS, or H:MM:SS past an hour
				    long seg = 0;
				    // Fields are folded base 60: "01:30" gives 90 s = 90000 ms, and "1:02:03"
				    // gives 3723 s.
				    for (String campo : tempo.split(":")) {
				    	seg = seg*60 + Long.valueOf(campo);
				    }
				    long tempoRodada = seg*1000;
					
				    //updateBestTime
					updateBestTime(tempoRodada, sudokuGame.game_level);
				    
				    //send to leaderboards if user is logged in, otherwise keep as pending
				    pushAccomplishments(sudokuGame.game_level, tempoRodada);
				}
			}
		}
	}
	
	/**
	 * Acts only while the draft grid is shown: it empties the nine marks on screen and in the
	 * draft row for that cell, then shows the big number again.
	 */
	private void clearDraft(){
		if(tvOld.getVisibility() == View.GONE){
			
			TableLayout tl = (TableLayout)((LinearLayout)tvOld.getParent()).getChildAt(1);
			
			for(int i=0;i<3;i++){
				TableRow tr = (TableRow)tl.getChildAt(i);
				for(int j=0;j<3;j++){
					((TextView)tr.getChildAt(j)).setText("");
				}
			}
			
			int lin = ((LinearLayout)tvOld.getParent()).getId();
			for(int col = 0; col < 9; col++){
				sudokuGame.draft[lin][col] = 0;
			}
			
			tvOld.setVisibility(View.VISIBLE);
			tl.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes the selected cell's number off the board: its count drops, its button comes back (it
	 * may have been hidden at nine) unselected, and all highlights are cleared. Callers adjust
	 * filled_cells and user_game.
	 */
	private void clearValueFromSelectedCell(){
		int i = Integer.parseInt(tvOld.getText().toString()) - 1;
		count[i] = count[i] - 1;
		TextView tv = tv_counts.get(i);
		tv.setText(String.valueOf(count[i]));
		RelativeLayout r = (RelativeLayout)tv.getParent();
		r.setVisibility(View.VISIBLE);
		r.setSelected(false);
		
		tvOld.setText("");
		
		clearSelection();
	}
	
	/**
	 * Clears the selected cell's drafts and, for an editable cell with a number, the number too,
	 * keeping filled_cells and user_game in step.
	 */
	public void onClickEraser(View v) {
		if (tvOld != null) {
			clearDraft();
			
			if (!tvOld.getText().equals("") && ((LinearLayout)tvOld.getParent()).getTag().equals(tag_enable)) {

				clearValueFromSelectedCell();
				
				filled_cells--;
				
				char[] aux = sudokuGame.user_game.toCharArray();
				aux[Integer.parseInt(tvOld.getTag().toString())] = '.';
				sudokuGame.user_game = String.valueOf(aux);
				
			}
		} else {
			Toast t = Toast.makeText(this, getString(R.string.select_cell_first), Toast.LENGTH_SHORT);
			t.show();
		}
	}
	
	/**
	 * Going to "cells" drops the digit selection; going to "numbers" drops the cell selection and
	 * reselects the last digit used, since "cells" mode sets rlNumber without selecting it.
	 */
	public void onClickSwitchTypeInput(View v) {
		if (ib_mode.getTag().equals("numbers")) {
			ib_mode.setTag("cells");
			ib_mode.setImageResource(R.drawable.cells);
			
			if (rlNumber != null) {
				rlNumber.setSelected(false);
				rlNumber = null;
			}
			
			clearSelection();
			
		} else {
			ib_mode.setTag("numbers");
			ib_mode.setImageResource(R.drawable.numbers);
			
			if (rlNumber != null) {
				rlNumber.setSelected(true);
			}
			
			tvOld = null;
			clearSelection();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (ll_menu.getVisibility() == View.GONE) {
			openDialogMenu();
		}
		
		return false;
	}
	
	@Override
	public void onBackPressed() {
		
		if (rl_game.getVisibility() == View.VISIBLE) {
			openDialogMenu();
		} else {
			adDisplay.onBackPressed(MainActivityAnnotations.this);
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		if (rl_game.getVisibility() == View.VISIBLE) {
			sudokuGame.timeWhenStopped = chronometer.getBase() - SystemClock.elapsedRealtime();
			chronometer.stop();
			updateGame();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		sudokuGame = retrieveGame();
		
		if(rl_game.getVisibility() == View.VISIBLE){
			chronometer.setBase(SystemClock.elapsedRealtime() + sudokuGame.timeWhenStopped);
		    chronometer.start();
		}else{
			updateGameLevelsButtons();
		}
		
	}
	
	/**
	 * Shows the check mark only beside the saved game's level; with no game, or level -1 after a
	 * win, none is shown.
	 */
	public void updateGameLevelsButtons(){
		
		for(int i : game_levels_iv){
			
			ImageView iv = (ImageView) findViewById(i);
			
			if(sudokuGame != null){
				if(Integer.parseInt(iv.getTag().toString()) == sudokuGame.game_level){
					iv.setVisibility(View.VISIBLE);
				}else{
					iv.setVisibility(View.INVISIBLE);
				}
			}else{
				iv.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Pauses the timer while the dialog is open. Continue restarts it from the offset, New game
	 * clears entries and reloads the board, and Back to menu saves the game so it can be
	 * continued.
	 */
	public void openDialogMenu() {
		sudokuGame.timeWhenStopped = chronometer.getBase() - SystemClock.elapsedRealtime();
		chronometer.stop();
		
		//Typeface
		final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lithos.otf");
        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        dialog.setContentView(R.layout.dialog_paused);
        dialog.setCancelable(false);
        
        Button dialogButtonContinue = (Button) dialog.findViewById(R.id.btnContinue);
        // if button is clicked, close the custom dialog
        dialogButtonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chronometer.setBase(SystemClock.elapsedRealtime() + sudokuGame.timeWhenStopped);
            	chronometer.start();
            }
        });
        dialogButtonContinue.setTypeface(tf);
        
        Button dialogButtonNewGame = (Button) dialog.findViewById(R.id.btnNovoJogo);
        // if button is clicked, close the custom dialog
        dialogButtonNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sudokuGame.reset_user_game();
                loadInitialGame();
            }
        });
        dialogButtonNewGame.setTypeface(tf);
        
        Button dialogButtonBackMenu = (Button) dialog.findViewById(R.id.btnBackMenu);
        // if button is clicked, close the custom dialog
        dialogButtonBackMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                
                updateGameLevelsButtons();
                switchScreens();
                updateGame();
            }
        });
        dialogButtonBackMenu.setTypeface(tf);
        
        dialog.show();
    }
	
	/**
	 * Opened after the last cell is filled. New game clears and saves before reloading; Back to
	 * menu sets level -1, so no check mark shows and startGame treats any level tap as a new
	 * level.
	 */
	public void openDialogWin() {
		sudokuGame.timeWhenStopped = chronometer.getBase() - SystemClock.elapsedRealtime();
		chronometer.stop();
		
		//Typeface
		final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lithos.otf");
        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        dialog.setContentView(R.layout.dialog_win);
        dialog.setCancelable(false);
        
        TextView tv = (TextView) dialog.findViewById(R.id.tv_congrats);
        tv.setTypeface(tf);
        
        Button dialogButtonNewGame = (Button) dialog.findViewById(R.id.btnNovoJogo);
        // if button is clicked, close the custom dialog
        dialogButtonNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sudokuGame.reset_user_game();
                updateGame();
                loadInitialGame();
            }
        });
        dialogButtonNewGame.setTypeface(tf);
        
        Button dialogButtonBackMenu = (Button) dialog.findViewById(R.id.btnBackMenu);
        // if button is clicked, close the custom dialog
        dialogButtonBackMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sudokuGame.reset_user_game();
                sudokuGame.game_level = -1;
                updateGameLevelsButtons();
                switchScreens();
                updateGame();
            }
        });
        dialogButtonBackMenu.setTypeface(tf);
        
        dialog.show();
    }
	
	/**
	 * The whole game, including puzzle, entries, drafts, level and time offset, is stored as one
	 * JSON string under "game"; apply writes it in the background.
	 */
	private void updateGame() {
		
		Gson gson = new Gson();
		String jsonGame = gson.toJson(sudokuGame);
		
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("game", jsonGame);
	    editor.apply();
	}
	
	/**
	 * Returns null when nothing is saved, else a new object decoded from the JSON.
	 */
	public SudokuGame retrieveGame() {
		SudokuGame game = null;

		String jsonGame = prefs.getString("game", null);

		if (jsonGame != null) {
			Gson gson = new Gson();
			game = gson.fromJson(jsonGame, SudokuGame.class);
		}

		return game;
	}
	
	/**
	 * Left cancelable, unlike the game dialogs, since closing it changes no state.
	 */
	public void onClickHelp(View v){
		
		//Typeface
		final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lithos.otf");
        
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        dialog.setContentView(R.layout.dialog_help);
        
        TextView tvHelp = (TextView) dialog.findViewById(R.id.tv_help);
        tvHelp.setTypeface(tf);
        TextView tvGoal = (TextView) dialog.findViewById(R.id.tv_goal);
        tvGoal.setTypeface(tf);
        
        Button dialogButtonClose = (Button) dialog.findViewById(R.id.btnClose);
        // if button is clicked, close the custom dialog
        dialogButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogButtonClose.setTypeface(tf);
        
		dialog.show();
	}
	
	/**
	 * Toggles the tapped view's selected state; tryPopulate treats rl_draft being selected as
	 * draft mode.
	 */
	public void onClickDraft(View v){
		if(v.isSelected()){
			v.setSelected(false);
		}else{
			v.setSelected(true);
		}
	}
	
	// GOOGLE PLAY START
	
	private boolean isSignedIn() {
		// Signed in means the Play Games client exists and is connected.
		return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	}

	@Override
	protected void onStart() {
		// Connects on every start; onConnectionFailed may then begin the sign-in flow.
		super.onStart();

		Log.d(TAG, "onStart(): connecting");
		mGoogleApiClient.connect();
	}
	
	@Override
	protected void onStop() {
		// Disconnects on stop, so the client is connected only while the activity is visible.
		super.onStop();

		Log.d(TAG, "onStop(): disconnecting");
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	// ///////////
	// LEADERBOARD
	// ///////////

	public void onClickLeaderboard(View v) {

		// Signed out: the request is remembered and a sign-in started, so onConnected opens the
		// leaderboards after it succeeds.
		if (isSignedIn()) {
			startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
		} else {
			// not signed in: sign in and open the leaderboards once connected
			mSignInClicked = true;
			mGoogleApiClient.connect();
			clickOnLeaderBoardButton = true;
		}
	}

	/**
	 * Signed out, the score replaces any pending one, so only the latest is kept; signed in, the
	 * time in ms goes to the level's leaderboard, and a level outside 0 to 2 sends nothing.
	 */
	void pushAccomplishments(int gameLevel, Long time) {

		if (!isSignedIn()) {
			updatePendingScore(new Score(gameLevel, time));
			return;
		} else {
			// if signed in, then push scores to Google Play Games servers
			switch (gameLevel) {
			case EASY:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						getString(R.string.leaderboard_best_time_easy), time);
				break;

			case MEDIUM:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						getString(R.string.leaderboard_best_time_medium), time);
				break;

			case HARD:
				Games.Leaderboards.submitScore(mGoogleApiClient,
						getString(R.string.leaderboard_best_time_hard), time);
				break;
			}
		}
	}
	
	/**
	 * Passing null to putString removes the key, so retrievePendingScore returns null afterwards.
	 */
	private void updatePendingScore(Score score) {

		String jsonScore = null;
		
		if(score != null){
			Gson gson = new Gson();
			jsonScore = gson.toJson(score);
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pendingscore", jsonScore);
		editor.apply();
	}

	public Score retrievePendingScore() {
		Score score = null;

		// Null when nothing is pending, else a Score decoded from its JSON.
		String jsonScore = prefs.getString("pendingscore", null);

		if (jsonScore != null) {
			Gson gson = new Gson();
			score = gson.fromJson(jsonScore, Score.class);
		}

		return score;
	}

	/**
	 * Keys are "record" plus the level; 0 means no record, and a shorter time replaces a longer
	 * one. The caller passes sudokuGame.game_level, so the read key and the write key match.
	 */
	private void updateBestTime(long timeInLong, int gameLevel) {
		
		long currentBest = retrieveBestTime(sudokuGame.game_level);
		
		if(currentBest == 0 || currentBest > timeInLong){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("record"+gameLevel, timeInLong);
			editor.apply();
		}
	}

	/**
	 * Returns 0 when no record exists for the level.
	 */
	public long retrieveBestTime(int gameLevel) {
		return prefs.getLong("record"+gameLevel, 0);
	}

	// ///////////
	// GOOGLE LOGIN
	// ///////////

	public void onClickLoginLogout(View v) {
		// The button text decides the action: the login text starts sign-in, any other text signs
		// out and disconnects.
		if(((Button)v).getText().equals(getResources().getString(R.string.LOGIN))){
			// start the asynchronous sign in flow
			mSignInClicked = true;
			mGoogleApiClient.connect();
		}else{
			// sign out.
			Games.signOut(mGoogleApiClient);
			
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
			}

			mSignInClicked = false;

			// show the login text on the button again
			((Button) v).setText(getResources().getString(R.string.LOGIN));
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "onConnected(): connected");

		((Button) findViewById(R.id.btn_menu_login_logout))
		.setText(getString(R.string.LOGOUT));

		// if there is a pending score, send it to Google Play Games Servers
		Score pendingScore = retrievePendingScore();
		if (pendingScore != null) {
			// push the pending score
			pushAccomplishments(pendingScore.game_level, pendingScore.time);
			updatePendingScore(null);
		}
		
		if(clickOnLeaderBoardButton){
			startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
			clickOnLeaderBoardButton = false;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG,
				"onConnectionSuspended(): attempting to connect");
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG,
				"onConnectionFailed(): attempting to resolve");
		if (mResolvingConnectionFailure) {
			Log.d(TAG,
					"onConnectionFailed(): already resolving");
			return;
		}
		
		if (mSignInClicked || mAutoStartSignInFlow) {
			mAutoStartSignInFlow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = true;

			if (!BaseGameUtils.resolveConnectionFailure(this,
					mGoogleApiClient, connectionResult,
					RC_SIGN_IN, getString(R.string.signin_other_error))) {
				mResolvingConnectionFailure = false;
			}
		}
		// no sign-in on the way: drop a pending leaderboards request
		if (!mResolvingConnectionFailure) {
			clickOnLeaderBoardButton = false;
		}

		// Update the signin buttons
		((Button) findViewById(R.id.btn_menu_login_logout))
		.setText(getString(R.string.LOGIN));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (resultCode == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				clickOnLeaderBoardButton = false;
				BaseGameUtils
						.showActivityResultError(this, requestCode,
								resultCode, R.string.signin_other_error);
			}
		}
	}

}
