/*
 * One lock session: a name and uuid, start, end and duration, allow-list use with per-app usage
 * pairs, and flags for forced exit, finished and executed, plus the actual end time. It moves
 * between components as a Parcelable, prints as JSON, and is identified by uuid alone.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pair;

import java.util.List;
import java.util.Objects;

public class LockRecord implements Parcelable {

    public String name;
    public String uuid;

    public long start;
    public long end;
    public long duration;
    public boolean hasWhiteAppList;
    public List<Pair<String, Long>> usageList;
    public boolean isForceExit;
    public boolean isFinished;

    public boolean isExecute;
    public long actualEndTime;

    public LockRecord() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * needs the same change in both places.
     */
    protected LockRecord(Parcel in) {
        name = in.readString();
        uuid = in.readString();
        start = in.readLong();
        end = in.readLong();
        duration = in.readLong();
        // Booleans travel as single bytes: nonzero reads as true.
        hasWhiteAppList = in.readByte() != 0;
        isForceExit = in.readByte() != 0;
        isFinished = in.readByte() != 0;
        isExecute = in.readByte() != 0;
        // usageList is not parcelled, so a record rebuilt from a Parcel has a null usageList.
        actualEndTime = in.readLong();
    }

    public static final Creator<LockRecord> CREATOR = new Creator<LockRecord>() {
        @Override
        public LockRecord createFromParcel(Parcel in) {
            return new LockRecord(in);
        }

        @Override
        public LockRecord[] newArray(int size) {
            return new LockRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uuid);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeLong(duration);
        dest.writeByte((byte) (hasWhiteAppList ? 1 : 0));
        dest.writeByte((byte) (isForceExit ? 1 : 0));
        dest.writeByte((byte) (isFinished ? 1 : 0));
        dest.writeByte((byte) (isExecute ? 1 : 0));
        dest.writeLong(actualEndTime);
    }

    public String toJson() {
        return JsonCreator.get().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check makes a subclass instance unequal to a base instance even with the
        // same uuid.
        if (o == null || getClass() != o.getClass()) return false;
        LockRecord that = (LockRecord) o;
        // Only uuid counts, so copies of one session with different times are equal, and two
        // records with null uuid are equal too.
        return Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }
}
