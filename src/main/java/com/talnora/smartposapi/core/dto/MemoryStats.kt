/*
 * Carries a list of storage usage records through a Parcel. The outer list writes a count followed
 * by each Usage record. Each Usage writes its name, five floats and its unit, and the enums write
 * their constant names as strings. Reading mirrors writing field by field, so the order of writes
 * in each writeToParcel must match the reads in the matching createFromParcel, or every later
 * field shifts.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class MemoryStats(
    val storages: List<Usage>
): Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count is read back first to size the list and drive the loop; with two entries the
        // Parcel holds 2 followed by two Usage records in list order.
        dest.writeInt(storages.size)
        storages.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Creator<MemoryStats> {
        override fun createFromParcel(parcel: Parcel): MemoryStats {
            val usageCount = parcel.readInt()
            val storages = ArrayList<Usage>(usageCount)
            repeat(usageCount) {
                storages.add(Usage.createFromParcel(parcel))
            }
            return MemoryStats(storages)
        }

        override fun newArray(size: Int): Array<MemoryStats?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * buffer and cache default to 0 and unit defaults to MB, but all seven fields are always
     * written, so the defaults never shorten the parcelled form.
     */
    data class Usage(
        val name: String,
        val used: Float,
        val free: Float,
        val total: Float,
        val buffer: Float = 0f,
        val cache: Float = 0f,
        val unit: MemoryStatsUnit = MemoryStatsUnit.MB
    ): Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeFloat(used)
            dest.writeFloat(free)
            dest.writeFloat(total)
            dest.writeFloat(buffer)
            dest.writeFloat(cache)
            unit.writeToParcel(dest, flags)
        }

        companion object CREATOR : Creator<Usage> {
            override fun createFromParcel(parcel: Parcel): Usage {
                // A null string read here throws, so the Parcel must carry a non-null name at this
                // position, as writeToParcel guarantees through the non-null property.
                val name = parcel.readString()!!
                val used = parcel.readFloat()
                val free = parcel.readFloat()
                val total = parcel.readFloat()
                val buffer = parcel.readFloat()
                val cache = parcel.readFloat()
                val unit = MemoryStatsUnit.createFromParcel(parcel)

                return Usage(name, used, free, total, buffer, cache, unit)
            }

            override fun newArray(size: Int): Array<Usage?> {
                return arrayOfNulls(size)
            }
        }
    }
    enum class MemoryStatsUnit : Parcelable {
        B,
        KB,
        MB,
        GB,
        TB;

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The constant name is stored rather than its ordinal, so reading goes through
            // valueOf, which throws IllegalArgumentException when the string matches no constant.
            dest.writeString(name)
        }

        companion object CREATOR : Creator<MemoryStatsUnit> {
            override fun createFromParcel(parcel: Parcel): MemoryStatsUnit {
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<MemoryStatsUnit?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * usageName holds a label, while the Parcel stores the constant's name, so UNKOWN is written
     * as "UNKOWN" rather than "Unknown".
     */
    enum class DefaultStorageName(val usageName: String): Parcelable {
        MEMORY("Memory"),
        SWAP("Swap"),
        CACHE("Cache"),
        EXTERNAL("External"),
        UNKOWN("Unknown");

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        companion object CREATOR : Creator<DefaultStorageName> {
            override fun createFromParcel(parcel: Parcel): DefaultStorageName {
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<DefaultStorageName?> {
                return arrayOfNulls(size)
            }
        }
    }
}
