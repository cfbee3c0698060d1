package com.belrero.syjjxcy.model;

/**
 * A parking lot from the nearby-parking list; the server sends the same record as ParkDetailMDL.
 */
public class ParkMDL extends ParkDetailMDL {
}
