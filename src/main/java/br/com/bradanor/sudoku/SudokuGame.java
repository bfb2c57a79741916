/*
 * Holds one game's state: the starting puzzle, the user's entries as a dot-filled string, the
 * level, a stopped time and an 81-by-9 draft grid. reset_user_game clears everything except the
 * level.
 */
package br.com.bradanor.sudoku;

public class SudokuGame {
    
    String initial_game;
    String user_game = ".................................................................................";
    int game_level;
    long timeWhenStopped;
    int draft[][] = new int[81][9];

    public void reset_user_game() {
        user_game = ".................................................................................";
        initial_game = null;
        timeWhenStopped = 0;

        for(int row = 0; row < 81; row++) {
            for(int col = 0; col < 9; col++) {
                draft[row][col] = 0;
            }
        }
    }

}
