package com.belravel.nba.mobile.cheerleaders.roster;

/**
 * How a thumbnail is cropped. The cheerleader screens keep a field of this type but set none yet.
 */
public class CropData {
}
