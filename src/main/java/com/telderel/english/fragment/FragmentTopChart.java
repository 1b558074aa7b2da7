package com.telderel.english.fragment;

/**
 * The top chart tab: the stations of the top chart.
 */
public class FragmentTopChart extends FragmentRadioList {

    /**
     * Shows the new favourite state of the station with the id, when it is listed.
     */
    public void onDataChanged(long id, boolean isFromUser) {
        // No break: every row with the id is redrawn, so duplicates are handled too.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getId() == id) {
                // Rebinding reads the favourite state again through bindRow.
                adapter.notifyItemChanged(i);
            }
        }
    }
}
