/*
 * Gives the scores package its own Game type over ScoresGame; its package-private constructor
 * means only Day builds one.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;

/**
 * One game of a week's scores: the same Game element as the league scores read (see
 * {@link ScoresGame}).
 */
public class Game extends ScoresGame {

    Game(Node node) {
        super(node);
    }
}
