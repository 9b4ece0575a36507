/*
 * Three distinct int constants, 0 to 2, naming the progress, data and error view states.
 */
package obbera.sy.premium.helpers;

public class ViewMode {
    public static final int PROGRESS = 0;
    public static final int DATA = 1;
    public static final int ERROR = 2;
}
