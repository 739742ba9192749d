package app.common.util;

/**
 * The course-map transfer's name for the state holder (CCIDDownloadService_2 writes GBStatic.x).
 * It adds nothing: GBStatic.x is {@link AppState}'s static member x.
 */
public class GBStatic extends AppState {
}
