/*
 * Read-only content provider that serves image files to a fixed list of calling apps. A subclass
 * supplies the authority and the allowed package names. openFile checks the caller, the URI
 * pattern and the mode in that order. It then takes the source folder from the first path segment
 * and the file name from the last. It copies the asset or raw/drawable resource into the app cache
 * and returns a read-only descriptor to that copy. Query, insert, update and delete all throw.
 */
package framework.galmelia.shared.components

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.ParcelFileDescriptor
import framework.galmelia.base.LogTracker
import framework.galmelia.base.exception.ExceptionSubType
import framework.galmelia.base.exception.ExceptionType
import framework.galmelia.base.exception.PRLibraryException
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

abstract class PRImageProvider: ContentProvider() {
    abstract val authority: String
    /**
     * Package names compared against the name that getNameForUid gives for the calling UID; any
     * other caller is rejected in openFile.
     */
    abstract val allowedApps: List<String>

    /**
     * Lazy so the abstract authority is read on first match, after the subclass is initialized.
     * Each "*" matches a single segment, so "raw/logo.png" matches but "raw/icons/logo.png" does
     * not.
     */
    private val uriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "$RAW$PATH_DELIMITER*", IMAGE_URI_CODE)
            addURI(authority, "$ASSETS$PATH_DELIMITER*", IMAGE_URI_CODE)
            addURI(authority, "$DRAWABLE$PATH_DELIMITER*", IMAGE_URI_CODE)
        }
    }

    /**
     * Nothing to set up; the matcher is built on first use.
     */
    override fun onCreate(): Boolean = true

    /**
     * Only openFile serves data; this and the other data methods throw for every call.
     */
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? = throw PRLibraryException.Builder("framework.galmelia.shared.components")
        .setType(ExceptionType.Library.ILLEGAL_STATE)
        .setSubType(ExceptionSubType.Base.INVALID_DATA)
        .setMethod("ImageProvider::update")
        .setMessage("Query is not a supported action")
        .build()

    // The first non-empty path segment names the source (raw, assets or drawable)
    override fun getType(uri: Uri): String = uri.path?.split(PATH_DELIMITER)?.first { it.isNotEmpty() } ?: "image/*"

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw PRLibraryException.Builder("framework.galmelia.shared.components")
        .setType(ExceptionType.Library.ILLEGAL_STATE)
        .setSubType(ExceptionSubType.Base.INVALID_DATA)
        .setMethod("ImageProvider::update")
        .setMessage("Insert is not a supported action")
        .build()

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw PRLibraryException.Builder("framework.galmelia.shared.components")
            .setType(ExceptionType.Library.ILLEGAL_STATE)
            .setSubType(ExceptionSubType.Base.INVALID_DATA)
            .setMethod("ImageProvider::update")
            .setMessage("Delete is not a supported action")
            .build()
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        throw PRLibraryException.Builder("framework.galmelia.shared.components")
            .setType(ExceptionType.Library.ILLEGAL_STATE)
            .setSubType(ExceptionSubType.Base.INVALID_DATA)
            .setMethod("ImageProvider::update")
            .setMessage("Update is not a supported action")
            .build()
    }

    /**
     * Checks run cheapest and most restrictive first: an unlisted caller is rejected before its
     * URI or mode is examined.
     */
    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        if (!isAppAllowed()) {
            throw PRLibraryException.Builder("framework.galmelia.shared.components")
                .setType(ExceptionType.Library.ILLEGAL_STATE)
                .setSubType(ExceptionSubType.Base.INVALID_DATA)
                .setMethod("ImageProvider::openFile")
                .setMessage("Unauthorized app attempted to access the content provider.")
                .build()
        }

        if (!isUriAllowed(uri)) {
            throw PRLibraryException.Builder("framework.galmelia.shared.components")
                .setType(ExceptionType.Library.ILLEGAL_STATE)
                .setSubType(ExceptionSubType.Base.INVALID_DATA)
                .setMethod("ImageProvider::openFile")
                .setMessage("URI is not allowed")
                .build()
        }

        if (!isModeAllowed(mode)) {
            throw PRLibraryException.Builder("framework.galmelia.shared.components")
                .setType(ExceptionType.Library.ILLEGAL_STATE)
                .setSubType(ExceptionSubType.Base.INVALID_DATA)
                .setMethod("ImageProvider::openFile")
                .setMessage("Mode $mode is not allowed")
                .build()
        }

        // The provider has no context until the system attaches it, so this guards calls made
        // before then.
        val context: Context = context ?: throw PRLibraryException.Builder("framework.galmelia.shared.components")
            .setType(ExceptionType.Library.ILLEGAL_STATE)
            .setSubType(ExceptionSubType.Base.INVALID_DATA)
            .setMethod("ImageProvider::openFile")
            .setMessage("Invalid context")
            .build()

        val path = uri.path ?: throw PRLibraryException.Builder("framework.galmelia.shared.components")
            .setType(ExceptionType.Library.ILLEGAL_STATE)
            .setSubType(ExceptionSubType.Base.INVALID_DATA)
            .setMethod("ImageProvider::openFile")
            .setMessage("The Uri path can not be null")
            .build()
        // For "/drawable/logo.png" the segments are "", "drawable" and "logo.png", so the name
        // used below is "logo.png".
        val pathSegments = path.split(PATH_DELIMITER)
        // Gives the folder name rather than a MIME type, e.g. "drawable", which picks the branch
        // below and the cache subfolder.
        val sourceType = getType(uri)
        val assetOrResourceName = pathSegments.last { it.isNotEmpty() }

        val inputStream: InputStream? = when (sourceType) {
            ASSETS -> {
                try {
                    // The name is relative to the assets root; the single-segment URI pattern
                    // means files in asset subfolders cannot be reached.
                    context.assets.open(assetOrResourceName)
                } catch (error: IOException) {
                    throw PRLibraryException.Builder("framework.galmelia.shared.components")
                        .setType(ExceptionType.Library.ILLEGAL_STATE)
                        .setSubType(ExceptionSubType.Base.INVALID_DATA)
                        .setMethod("ImageProvider::openFile")
                        .setMessage("Could not open file from assets with name: $assetOrResourceName")
                        .build(error)
                }
            }

            RAW, DRAWABLE -> {
                // Resources are looked up without an extension: "logo.png" becomes "logo", and
                // "a.b.png" becomes "a" because the cut is at the first dot.
                val resourceName = assetOrResourceName.substringBefore(FILE_NAME_DELIMITER, assetOrResourceName)
                // An unknown name yields id 0, and openRawResource then throws
                // Resources.NotFoundException.
                val resourceId = context.resources.getIdentifier(resourceName, sourceType, context.packageName)
                context.resources.openRawResource(resourceId)
            }
            else -> {
                LogTracker("framework.galmelia.shared.components")
                    .method("ImageProvider::openFile")
                    .show("Path $path is not valid")
                // A null stream makes openFile return null instead of a descriptor.
                null
            }
        }

        inputStream?.let {
            // One cache subfolder per source, so "logo.png" from assets and from drawable do not
            // overwrite each other.
            val cacheDir = File(context.cacheDir, sourceType)
            if (!cacheDir.exists()) cacheDir.mkdirs()
            // An existing copy is overwritten on every call, so the cache always reflects the
            // current asset or resource.
            val file = File(cacheDir, assetOrResourceName)

            // use closes both streams even if the copy fails.
            it.use { input ->
                file.outputStream().use { output ->
                    input.copyTo(output)
                }
            }

            // The caller gets the cached copy, never the packaged original.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }

        return null
    }

    private fun isAppAllowed(): Boolean {
        // A null context or an unknown UID gives null, which no list entry matches, so access is
        // denied.
        val callingApp = context?.packageManager?.getNameForUid(Binder.getCallingUid())
        return allowedApps.contains(callingApp)
    }

    private fun isUriAllowed(data: Uri): Boolean = uriMatcher.match(data) == IMAGE_URI_CODE
    /**
     * Only "r" passes; "w", "rw" and "rwt" are all rejected.
     */
    private fun isModeAllowed(mode: String): Boolean = mode == READ_MODE

    private companion object {
        const val PATH_DELIMITER = "/"
        const val FILE_NAME_DELIMITER = "."
        const val RAW = "raw"
        const val ASSETS = "assets"
        const val DRAWABLE = "drawable"
        const val READ_MODE = "r"
        /**
         * Shared by all three patterns, so a match only proves the URI has one of the allowed
         * forms; the source is decided later from the path.
         */
        const val IMAGE_URI_CODE = 90
    }
}
