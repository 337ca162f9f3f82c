/*
 * MovementSuggestion extended with an extra raw list, built by copying each field of an existing
 * suggestion.
 */
package co.miveza.mgcsc.entities;

import co.miveza.mgcsc.utils.NotProguard;

import java.util.List;

@NotProguard
public class MovementSuggestionDebug extends MovementSuggestion {
    public List vpnResults;

    public MovementSuggestionDebug(MovementSuggestion movementSuggestion) {
        super();
        status = movementSuggestion.status;
        zoomRatio = movementSuggestion.zoomRatio;
        moveX = movementSuggestion.moveX;
        moveY = movementSuggestion.moveY;
        angle = movementSuggestion.angle;
        shutterTimer = movementSuggestion.shutterTimer;
        // Unlike MovementSuggestion.copy, the item is shared rather than copied, so changes to it
        // show up in the source too; a null item is accepted here.
        suggestionItem = movementSuggestion.suggestionItem;
        benchmarkMap = movementSuggestion.benchmarkMap;
        suggestionMode = movementSuggestion.suggestionMode;
        smartCropRects = movementSuggestion.smartCropRects;
    }
}
