/*
 * Keeps, for each RecyclerView.ViewHolder, a pooled InfoRecord holding a pre-layout
 * ItemHolderInfo, a post-layout ItemHolderInfo and flag bits, plus a separate map from long keys
 * to holders. The put and mark methods set a value and its bit, creating the record on first use.
 * popPreInfo and popPostInfo take one value out and recycle the record once neither info bit is
 * left. process removes every record, sorts it by its bits into one Callback method or none, and
 * recycles it. Records come from a static pool shared by every store.
 */
package unnamed;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.Pools;
import android.support.v7.widget.RecyclerView;

public class ViewHolderInfoStore {
    final ArrayMap<RecyclerView.ViewHolder, InfoRecord> infoMap = new ArrayMap<>();
    /**
     * Looked up by key in getHolder. removeViewHolder searches it by value instead.
     */
    final LongSparseArray<RecyclerView.ViewHolder> holdersById = new LongSparseArray<>();

    /**
     * Returns null if the holder has no record or the bit is not set. Otherwise it clears the bit
     * and returns the matching info. The record is dropped only when bits 4 and 8 are both clear.
     * For example, flags 12 popped with 4 leave 8, so the record stays. Flags 5 popped with 4
     * leave 1, so the record is recycled even though the disappearing bit was still set.
     */
    private RecyclerView.ItemAnimator.ItemHolderInfo popInfo(RecyclerView.ViewHolder viewHolder, int flag) {
        int index = this.infoMap.indexOfKey(viewHolder);
        if (index < 0) {
            return null;
        }
        InfoRecord info = this.infoMap.valueAt(index);
        if (info == null || (info.flags & flag) == 0) {
            return null;
        }
        info.flags &= ~flag;
        RecyclerView.ItemAnimator.ItemHolderInfo result;
        if (flag == 4) {
            result = info.preInfo;
        } else if (flag == 8) {
            result = info.postInfo;
        } else {
            throw new IllegalArgumentException("Must provide flag PRE or POST");
        }
        if ((info.flags & 12) == 0) {
            this.infoMap.removeAt(index);
            InfoRecord.recycle(info);
        }
        return result;
    }

    public RecyclerView.ViewHolder getHolder(long key) {
        return this.holdersById.get(key);
    }

    /**
     * Both maps are emptied without recycling, so the records do not go back into the pool.
     */
    public void clear() {
        this.infoMap.clear();
        this.holdersById.clear();
    }

    public void putHolder(long key, RecyclerView.ViewHolder holder) {
        this.holdersById.put(key, holder);
    }

    /**
     * Overwrites any earlier preInfo for the holder.
     */
    public void putPreInfo(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = this.infoMap.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            this.infoMap.put(holder, record);
        }
        record.preInfo = info;
        record.flags |= 4;
    }

    /**
     * Walks from the last index down, so each removeAt does not shift entries that have not been
     * visited yet. The checks run in order, so the first match wins. Flags 3 means unused. Bit 1
     * alone means disappeared, or unused if preInfo is null. 14 means appeared and 12 means
     * persistent. Bit 4 alone means disappeared with no post info, and bit 8 alone means appeared.
     * Flags 2 alone match nothing, and the record is recycled without a callback.
     */
    public void process(Callback callback) {
        for (int index = this.infoMap.size() - 1; index >= 0; index--) {
            RecyclerView.ViewHolder viewHolder = this.infoMap.keyAt(index);
            InfoRecord record = this.infoMap.removeAt(index);
            if ((record.flags & 3) == 3) {
                callback.onUnused(viewHolder);
            } else if ((record.flags & 1) != 0) {
                if (record.preInfo == null) {
                    callback.onUnused(viewHolder);
                } else {
                    callback.onDisappeared(viewHolder, record.preInfo, record.postInfo);
                }
            } else if ((record.flags & 14) == 14) {
                callback.onAppeared(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & 12) == 12) {
                callback.onPersistent(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & 4) != 0) {
                callback.onDisappeared(viewHolder, record.preInfo, null);
            } else if ((record.flags & 8) != 0) {
                callback.onAppeared(viewHolder, record.preInfo, record.postInfo);
            }
            InfoRecord.recycle(record);
        }
    }

    public boolean isDisappearing(RecyclerView.ViewHolder viewHolder) {
        InfoRecord record = this.infoMap.get(viewHolder);
        return record != null && (record.flags & 1) != 0;
    }

    public RecyclerView.ItemAnimator.ItemHolderInfo popPreInfo(RecyclerView.ViewHolder viewHolder) {
        return popInfo(viewHolder, 4);
    }

    public void drainPool() {
        InfoRecord.drainPool();
    }

    /**
     * Stores the info in the preInfo slot but sets bit 2, not bit 4. hasPreInfo stays false and
     * popPreInfo returns null unless putPreInfo also ran.
     */
    public void putAppearInfo(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = this.infoMap.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            this.infoMap.put(holder, record);
        }
        record.flags |= 2;
        record.preInfo = info;
    }

    public RecyclerView.ItemAnimator.ItemHolderInfo popPostInfo(RecyclerView.ViewHolder viewHolder) {
        return popInfo(viewHolder, 8);
    }

    /**
     * Overwrites any earlier postInfo for the holder.
     */
    public void putPostInfo(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = this.infoMap.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            this.infoMap.put(holder, record);
        }
        record.postInfo = info;
        record.flags |= 8;
    }

    public boolean hasPreInfo(RecyclerView.ViewHolder viewHolder) {
        InfoRecord record = this.infoMap.get(viewHolder);
        return record != null && (record.flags & 4) != 0;
    }

    public void markDisappearing(RecyclerView.ViewHolder holder) {
        InfoRecord record = this.infoMap.get(holder);
        if (record == null) {
            record = InfoRecord.obtain();
            this.infoMap.put(holder, record);
        }
        record.flags |= 1;
    }

    public void unmarkDisappearing(RecyclerView.ViewHolder holder) {
        InfoRecord record = this.infoMap.get(holder);
        if (record != null) {
            // Clears only the disappearing bit and leaves the record in the map.
            record.flags &= ~1;
        }
    }

    /**
     * Removes the first mapping found, scanning from the end, and then the holder's record, which
     * goes back to the pool.
     */
    public void removeViewHolder(RecyclerView.ViewHolder holder) {
        for (int i = this.holdersById.size() - 1; i >= 0; i--) {
            if (holder == this.holdersById.valueAt(i)) {
                this.holdersById.removeAt(i);
                break;
            }
        }
        InfoRecord record = this.infoMap.remove(holder);
        if (record != null) {
            InfoRecord.recycle(record);
        }
    }

    /**
     * Only clears the disappearing bit; the record and any stored info stay.
     */
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        unmarkDisappearing(holder);
    }

    static class InfoRecord {
        /**
         * Static, so every store shares it. It keeps at most 20 released records, and SimplePool
         * throws if the same record is released twice while it is still pooled.
         */
        static Pools.Pool<InfoRecord> pool = new Pools.SimplePool<>(20);
        // bits: 1 disappearing, 2 appearing, 4 pre-layout info set, 8 post-layout info set
        int flags;
        RecyclerView.ItemAnimator.ItemHolderInfo postInfo;
        RecyclerView.ItemAnimator.ItemHolderInfo preInfo;

        /**
         * Private, so records are made only through obtain.
         */
        private InfoRecord() {
        }

        static InfoRecord obtain() {
            InfoRecord record = pool.acquire();
            return record == null ? new InfoRecord() : record;
        }

        /**
         * Clears all fields first, so a record taken again from the pool carries no old flags or
         * info.
         */
        static void recycle(InfoRecord record) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            pool.release(record);
        }

        static void drainPool() {
            // Acquires until the pool reports empty and discards each record. Records still held
            // in a map are not affected.
            while (pool.acquire() != null) {
            }
        }
    }

    /**
     * Receives one call per record from process, chosen by that record's flag bits.
     */
    public interface Callback {
        void onUnused(RecyclerView.ViewHolder holder);

        void onDisappeared(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo);

        void onAppeared(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo);

        void onPersistent(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo);
    }
}
