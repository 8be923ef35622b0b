package com.cyvotia.app120673.datastore;

import com.cyvotia.app120673.event.MessageListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Sorts the passed items into insert, update and delete batches. Subclasses define identifiers and
 * storage.
 */
public abstract class CollectionSyncer {

    public final SyncResult sync(Collection items, MessageListener downloadDialog) {
        SyncResult syncResult = new SyncResult();
        
        Collection refs = toIdentifiers(items);
        // Both refs and this collection must be modifiable, since removeAll, remove and clear
        // change them.
        Collection toDelete = getExistingItems();

        if (toDelete != null && refs != null) {
            // Any items that are both in the new version and in the old version of the store needn't be considered
            // We are interested in the finding all items that used to be in the store, and use this set to find which needs to be deleted
            toDelete.removeAll(refs);
        }
        
        // Figure out the total number of items that need to be processed, used for progress indicator%
        int numberOfOldItems = toDelete.size();
        // For example, 3 deletions and 7 items give a total of 10, so after 5 processed the
        // message reads "50%".
        int numberOfTotalItemsToProcess = numberOfOldItems + items.size();        
        
        List newItems = new LinkedList();
        List updatedItems = new LinkedList();
        List deletedItems = new LinkedList();

        // With no identifiers to compare against, every item is inserted.
        if (refs == null || refs.size() == 0) {            
            // This is a brand new collection coming in and there is no existing store contents to update of figure out what's in both sets
            // All new items we can just assume need to be inserted
            for (Iterator i = items.iterator(); i.hasNext(); ) {
                Identifiable item = (Identifiable)i.next();
                newItems.add(item);
                syncResult.processed++;
                reportProgress(syncResult, downloadDialog, numberOfTotalItemsToProcess);
            }            
        } else {               
            // This is another reload of an existing list so we need to check to find the difference between the old list and the new list

            // Step one, find all new items that need to be added to the store, and try find any items that have been updated and
            // put them into a different bucket for seperate processing
            for (Iterator i = items.iterator(); i.hasNext(); ) {
                Identifiable item = (Identifiable)i.next();
                Object key = item.getIdentifier();
                // An item is an update when its identifier is in refs, otherwise it is new.
                if (!refs.contains(key)) {
                    newItems.add(item);
                } else {
                    updatedItems.add(item);
                }
                // Don't need to keep this around anymore since its been determined if its new or an update
                refs.remove(key);
                syncResult.processed++;
                reportProgress(syncResult, downloadDialog, numberOfTotalItemsToProcess);                
            }
            
            // Okay all old items should just be left in refs at this point and no longer needed so clear it
            refs.clear();
        }
        
        // Can now add anything flagged to be added, updated or deleted
        if (toDelete.size() > 0) {
            // processed ends equal to the total, so the last message reads 100%.
            for (Iterator i = toDelete.iterator(); i.hasNext(); ) {
                deletedItems.add(i.next());
                syncResult.processed++;
                reportProgress(syncResult, downloadDialog, numberOfTotalItemsToProcess);                                
            }
        }

        // Batches are written in the order insert, update, delete. Empty batches are not passed
        // on, so their counts stay 0.
        if (newItems.size() > 0) {
            syncResult.inserted = insert(newItems);
        }
        if (updatedItems.size() > 0) {
            syncResult.updated = update(updatedItems);
        }
        if (deletedItems.size() > 0) {
            syncResult.deleted = delete(deletedItems);
        }
        
        return syncResult;
    }
    
    
    public abstract Collection toIdentifiers(Collection items);
    
    public abstract Collection getExistingItems();

    public abstract int insert(Collection items);

    public abstract int update(Collection items);
    
    public abstract int delete(Collection items);

    /**
     * Called only after processed is incremented, so the total is at least 1 here.
     */
    private static void reportProgress(SyncResult syncResult, MessageListener downloadDialog, int numberOfTotalItemsToProcess) {
        if (downloadDialog != null) {
            downloadDialog.onMessage("Updating..." + String.valueOf(Math.round(((float)syncResult.processed / (float)numberOfTotalItemsToProcess)*100)) + "%");
        }        
    }

}
