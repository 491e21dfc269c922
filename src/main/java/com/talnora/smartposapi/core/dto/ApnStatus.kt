package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

enum class ApnStatus() : Parcelable {

    /**
     * It represents the network device APN operation leaving the final status uncertain.
     */
    UNKNOWN,

    /**
     * Represents the complete APN update operation.
     */
    UPDATE_APN_SUCCESS,

    /**
     * Represents the complete APN insertion operation.
     */
    INSERT_APN_SUCCESS,

    /**
     * Indicates that the operation to set the APN MCC/MNC failed.
     */
    SET_APN_MCCMNC_FAIL,

    /**
     * Represents an error state being APN's settings invalid or corrupted.
     */
    APN_INPUT_ERROR,

    /**
     * represents the success state of the whole APN's insertion or update operation see status[APN_INPUT_ERROR, SET_APN_MCCMNC_FAIL, INSERT_APN_SUCCESS, UPDATE_APN_SUCCESS].
     */
    SUCCESS,

    /**
     * represents error state for the operation of inserting updating or setting MCC/MNC APNs.
     */
    FAIL;

    constructor(parcel: Parcel) : this() {
    }

    /**
     * The ordinal is written, so reordering constants changes the meaning of stored values.
     * UNKNOWN must stay at ordinal 0 only if readers rely on it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeInt(ordinal)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ApnStatus> {

        override fun createFromParcel(source: Parcel): ApnStatus {

            val res = source.readInt()

            // With seven constants, -1 or any value of 7 or more decodes as UNKNOWN instead of
            // throwing.
            return if (res != -1 && res < values().size)
                values()[res]
            else
                UNKNOWN
        }

        override fun newArray(size: Int): Array<ApnStatus?> {
            return arrayOfNulls(size)
        }
    }
}
