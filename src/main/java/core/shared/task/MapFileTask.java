package core.shared.task;

/**
 * The several-file transfer's name (CCIDDownloadService_2) for {@link MapLoadTask}: after the last
 * course file reached the watch, the course is reported with the user id, serial and CCID.
 */
public class MapFileTask extends MapLoadTask {
}
