/*
 * Keeps one value of type T as a Java-serialized file in the app's cache directory and judges its
 * freshness by the file's modification time against expirationTime, in seconds. saveCache writes
 * the file, restoreCache reads it back and deletes it on any read failure, and isCacheExpired lets
 * callers choose between reusing and refreshing. restoreCache does not check expiry itself, so a
 * stale value comes back just like a fresh one.
 */
package br.com.obnelia.tools.config.model.business

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.TimeUnit

open class CacheBO<T>(var expirationTime: Int, private val cacheFileName: String) {

    private fun getCacheFile(context: Context): File {
        return File(context.cacheDir, this.cacheFileName)
    }

    private fun getCacheModifiedDate(context: Context): Long {
        val cacheFile = this.getCacheFile(context)
        // Zero stands for no file, which isCacheExpired treats as expired.
        return if (cacheFile.exists()) cacheFile.lastModified() else 0L
    }

    /**
     * A missing file gives null; a read failure is logged and thrown again, so restoreCache removes
     * the file. The cast is unchecked, so a file holding another type fails only where the result
     * is used.
     */
    private fun readCacheFile(context: Context): T? {
        var result: T? = null

        val cacheFile = this.getCacheFile(context)
        if (cacheFile.exists()) {
            try {
                FileInputStream(cacheFile).use { fis ->
                    ObjectInputStream(fis).use { input ->
                        @Suppress("UNCHECKED_CAST")
                        result = input.readObject() as T?
                    }
                }
            } catch (e: IOException) {
                Log.e(LOG_TAG, "Ocorreu um erro ao ler o cache.", e)
                throw e
            } catch (e: ClassNotFoundException) {
                Log.e(LOG_TAG, "Ocorreu um erro ao ler o conteúdo do cache.", e)
                throw e
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Ocorreu um erro genérico ao ler o conteúdo do cache.", e)
                throw e
            }
        }

        return result
    }

    fun isCacheExpired(context: Context): Boolean {
        val lastMod = this.getCacheModifiedDate(context)
        // Example: a file modified at 1,000,000 ms with expirationTime 60 stays fresh up to
        // 1,060,000 ms.
        val expTime = lastMod + TimeUnit.SECONDS.toMillis(this.expirationTime.toLong())
        // A check at exactly expTime still counts as fresh, since the comparison is strict.
        return lastMod == 0L || expTime < System.currentTimeMillis()
    }

    fun removeCache(context: Context) {
        val cacheFile = this.getCacheFile(context)
        if (cacheFile.exists()) {
            cacheFile.delete()
        }
    }

    open fun restoreCache(context: Context): T? {
        var result: T? = null

        try {
            result = this.readCacheFile(context)
        } catch (e: Exception) {
            this.removeCache(context)
        }

        return result
    }

    open fun saveCache(content: T, context: Context) {
        try {
            // FileOutputStream truncates the earlier file, so each save replaces the cached value.
            // Content that cannot be serialized makes writeObject throw an IOException subclass,
            // which is logged here.
            FileOutputStream(this.getCacheFile(context)).use { fos ->
                ObjectOutputStream(fos).use { out ->
                    out.writeObject(content)
                    out.flush()
                    fos.flush()
                }
            }
        } catch (e: IOException) {
            Log.e(LOG_TAG, "Ocorreu um erro ao salvar o cache.", e)
        }
    }

    companion object {
        private const val LOG_TAG = "CacheBO"
    }
}
