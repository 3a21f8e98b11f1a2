/*
 * Runs Google Drive REST calls for backups on a background thread and hands each result back as a
 * Play services Task. Every call is queued on the same single-thread executor, so operations run
 * one at a time in submission order. Files are created in and listed from the app data folder.
 * Failures differ by method: createFile turns an IOException into a null id, downloadFile returns
 * false or null, and queryFiles and deleteFile let exceptions fail the Task.
 */
package com.bramemex.list.settings

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.api.client.http.FileContent
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.FileList
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DriveBackupHelper(private val mDriveService: Drive) {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Used both as the parent folder id on upload and as the space name when listing.
     */
    private val appDataFolderName = "appDataFolder"

    fun createFile(
        file: File,
        name: String,
        mimeType: String,
        key: String,
        value: String
    ): Task<String?> {
        return Tasks.call(
            executor,
            Callable<String?> {
                try {
                    val metadata = com.google.api.services.drive.model.File()
                        .setParents(listOf(appDataFolderName))
                        .setName(name)
                    // Only the upload named list.db carries the key/value pair as a custom Drive
                    // property; other names are uploaded without properties.
                    if (name == "list.db") {
                        val map = HashMap<String, String>()
                        map[key] = value
                        metadata.properties = map
                    }
                    val fileContent = FileContent(mimeType, file)
                    // A null response is turned into an IOException so it takes the same null-id
                    // path as a failed request.
                    val fileMetadata =
                        mDriveService.files().create(metadata, fileContent).execute()
                            ?: throw IOException("Null result when requesting file creation.")
                    fileMetadata.id
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
            }
        )
    }

    fun queryFiles(q: String): Task<FileList> {
        Log.d("logList_Backup", "query" + q)
        return Tasks.call(
            executor,
            Callable<FileList> {
                // Results come back ordered by modification time, oldest first, and only the
                // listed fields are filled in on each returned file.
                mDriveService.files().list()
                    .setSpaces(appDataFolderName)
                    .setOrderBy("modifiedTime")
                    .setQ(q)
                    .setFields("files(id, kind, mimeType, name, properties)")
                    .execute()
            }
        )
    }

    fun deleteFile(fileId: String?): Task<Void?> {
        return Tasks.call(
            executor,
            Callable<Void?> {
                // A null id skips the request entirely and the Task still succeeds with a null
                // result.
                fileId?.let { mDriveService.files().delete(it).execute() }
                null
            }
        )
    }

    fun downloadFile(fileId: String, file: File): Task<Boolean?> {
        return Tasks.call(
            executor,
            Callable<Boolean?> {
                // No stream yields false; after this, a failure to open or copy yields null and a
                // finished copy yields true.
                val inputStream =
                    mDriveService.files().get(fileId).executeMediaAsInputStream()
                        ?: return@Callable false
                var copied = false
                try {
                    val outputStream = FileOutputStream(file)
                    try {
                        try {
                            // writing the bytes in file
                            var read: Int
                            val bytes = ByteArray(1024)
                            // read returns -1 at end of stream, ending the loop; a 2500-byte file,
                            // for example, is written as chunks of 1024, 1024 and 452 bytes.
                            while ((inputStream.read(bytes).also { read = it }) > 0) {
                                outputStream.write(bytes, 0, read)
                            }
                            outputStream.flush()
                        } finally {
                            try {
                                outputStream.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                        // Reached only after the copy loop and the close attempt, so an exception
                        // while copying leaves this false and returns null.
                        copied = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@Callable null
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    return@Callable null
                } finally {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // The download only counts when the Drive stream closed cleanly
                        copied = false
                    }
                }
                // A close failure in the finally block above can turn a true result into false,
                // but cannot change an earlier null return.
                copied
            }
        )
    }
}
