/*
 * Pairs a game level with a time value, both set by the constructor.
 */
package br.com.bradanor.sudoku;

public class Score {
    int game_level;
    Long time;

    public Score(int game_level, Long time) {
        this.game_level = game_level;
        this.time = time;
    }


}
