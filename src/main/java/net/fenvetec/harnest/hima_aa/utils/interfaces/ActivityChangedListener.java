package net.fenvetec.harnest.hima_aa.utils.interfaces;

public interface ActivityChangedListener {
    /**
     * Callback notifying the listener of a change
     */
    void onActivityChanged();
}
