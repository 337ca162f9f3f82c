/*
 * Movement or camera adjustment that a suggestion asks for, with noSuggestion as the
 * SuggestionItem default.
 */
package co.miveza.mgcsc.entities;

import co.miveza.mgcsc.utils.NotProguard;

@NotProguard
public enum Direction {
    right,
    rightUp,
    up,
    leftUp,
    left,
    leftDown,
    down,
    rightDown,
    rotateCW,
    rotateCCW,
    stay,
    noSuggestion,
    zoomIn,
    zoomOut,
    move,
}
