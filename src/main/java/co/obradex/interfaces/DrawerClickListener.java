package co.obradex.interfaces;

/**
 * Single callback asking the implementer to reset its data model, given one flag.
 */
public interface DrawerClickListener {
    void resetDataModel(boolean albumsDataChanged);
}
