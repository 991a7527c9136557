/*
 * Holds the string keys under which train search inputs are recorded: departure and arrival
 * station, train type, seat type and date.
 */
package ctrip.viewcache.train;

public class SaveRecordKeyOfTrain {
    // 车次查询

    public static String DEPARTSTATIONID = "departStationId";

    public static String ARRIVESTATIONID = "arriveStationId";

    public static String TRAIN_TYPE = "trainType";

    public static String SEAT_TYPE = "seatType";

    public static String DEPART_DATE = "departDate";

}
