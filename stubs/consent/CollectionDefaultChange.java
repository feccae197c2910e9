// Stand-in for a data-collection default change event; only the field DispatchRunnable reads.
package consent;

public class CollectionDefaultChange {
    public boolean enabled;
}
