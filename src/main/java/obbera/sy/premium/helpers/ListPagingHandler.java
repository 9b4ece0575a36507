/*
 * Keeps a page counter that each next request advances and any other request resets to
 * AppConstants.FIRST_PAGE_NUMBER.
 */
package obbera.sy.premium.helpers;

public class ListPagingHandler {

    private int mPageNumber = AppConstants.FIRST_PAGE_NUMBER;

    public int getPageNumber(boolean isNext) {

        if (isNext) mPageNumber++;
        else resetPaging();
        return mPageNumber;
    }

    public void resetPaging() {
        mPageNumber = AppConstants.FIRST_PAGE_NUMBER;
    }
}
