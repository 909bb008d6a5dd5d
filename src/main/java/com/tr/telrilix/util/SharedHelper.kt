/*
 * Persists the app's local state in one private SharedPreferences file: bookmarks, liked boards, a
 * cached board list, notification settings, reported board keys and an ad counter. Collections are
 * stored as JSON strings, so every change reads the whole map or list, edits it in memory,
 * serializes it again and writes it back with apply(). apply() updates the in-memory preferences
 * at once and writes to disk later, so a read straight after a write already sees the new value.
 * init must run before any member that touches prefs.
 */
package com.tr.telrilix.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tr.telrilix.bookmark.Board
import com.tr.telrilix.bookmark.BookmarkDTO
import com.tr.telrilix.song.ContentData
import com.tr.telrilix.video.YoutubeListData
import java.util.LinkedHashMap
import java.util.LinkedHashSet

class SharedHelper {

    companion object {

        /**
         * Holds the Application given to init; prefs reads it only once, on its first access.
         */
        @SuppressLint("StaticFieldLeak")
        private var context: Context? = null

        /**
         * Not assigned in this class; reading it before something assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var directoryName: String

        /**
         * Preference key names; renaming one leaves values already stored under the old name
         * unreachable.
         */
        private var AD_COUNT_KEY = "adcount"
        private var REPORT_BOARD_KEY = "reportboard"
        private const val HEART_BOARD_KEY = "heartboard"
        private const val CAN_PLAY_COUNT_KEY = "can_play_count"
        private const val IS_FIRST_LAUNCH = "is_first_launch"
        private const val FREE_KEY = "is_free"
        private var NOTI_ENABLED = "noti_enabled"
        private var NOTI_COUNT = "noti_count"
        private const val VOTE_HISTORY = "vote_history"
        private const val BONUS_HISTORY = "bonus_history"

        // 북마크
        private var BOOKMARK_KEY = "board_bookmark"

        // 좋아요 게시글
        private var LIKE_KEY = "board_like"

        private var BOARDLIST_KEY = "board_list"

        private const val dirName = "nightletter"
        private var CALL_COUNT_KEY = "call_count_list"

        /**
         * Must run before the first use of prefs, otherwise that access throws.
         */
        fun init(context: Application) {
            this.context = context
        }

        /**
         * Created on first access. The file name is the simple name of the companion object's
         * runtime class. If the initializer throws because init has not run, lazy caches nothing,
         * so a later access after init succeeds.
         */
        private val prefs: SharedPreferences by lazy {
            val ctx = context ?: throw IllegalStateException("Context was not initialized. Call SharedHelper.init(context) before using it")
            ctx.getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE)
        }

        /**
         * Board bookmarks are tagged "board" and keyed by boardKey. Bookmarking the same key again
         * replaces the entry but keeps its original position in the LinkedHashMap.
         */
        fun bookmarkSongDTO(board: Board) {
            val bookmarkDTO = BookmarkDTO("board", board)

            val hashMap = getBookmarkDTO()
            hashMap[board.boardKey] = bookmarkDTO

            val toJson = JsonUtil.getToJson(hashMap)
            val editor = prefs.edit()
            editor.putString(BOOKMARK_KEY, toJson)
            editor.apply()
        }

        /**
         * Song bookmarks are also tagged "board", with the item in songvideo, and are keyed by
         * videoId; removeSongDTO deletes them by that same key.
         */
        fun bookmarkSongDTO(songItem: ContentData.Item) {
            val bookmarkDTO = BookmarkDTO("board", songvideo = songItem)

            val hashMap = getBookmarkDTO()
            hashMap[songItem.videoId] = bookmarkDTO

            val toJson = JsonUtil.getToJson(hashMap)
            val editor = prefs.edit()
            editor.putString(BOOKMARK_KEY, toJson)
            editor.apply()
        }

        /**
         * Video bookmarks are tagged "video" and keyed by the nested id.videoId, which
         * removeBookmarkDTO looks up for that type.
         */
        fun bookmarkSongDTO(videoItem: YoutubeListData.Item) {
            val bookmarkDTO = BookmarkDTO("video", video = videoItem)

            val hashMap = getBookmarkDTO()
            hashMap[videoItem.id.videoId] = bookmarkDTO

            val toJson = JsonUtil.getToJson(hashMap)
            val editor = prefs.edit()
            editor.putString(BOOKMARK_KEY, toJson)
            editor.apply()
        }


        /**
         * Leaves the preferences untouched when nothing is stored yet.
         */
        fun removeBookmarkDTO(bookmarkDTO: BookmarkDTO) {
            val json = prefs.getString(BOOKMARK_KEY, "")
            if (json.isNullOrBlank()) return

            val gson = Gson()
            val type = object : TypeToken<LinkedHashMap<String, BookmarkDTO>>() {}.type
            val hashMap = gson.fromJson<LinkedHashMap<String, BookmarkDTO>>(json, type)

            // The key comes from the field that matches the type tag. If that field is null,
            // remove(null) finds no entry and the map is written back unchanged.
            when(bookmarkDTO.type) {
                "video" -> {
                    hashMap.remove(bookmarkDTO.video?.id?.videoId)
                }
                else -> {
                    hashMap.remove(bookmarkDTO.board?.boardKey)
                }
            }

            val editor = prefs.edit()
            val toJson = gson.toJson(hashMap)
            editor.putString(BOOKMARK_KEY, toJson)
            editor.apply()
        }

        /**
         * Removes the entry keyed by songvideo.videoId; any type tag is ignored.
         */
        fun removeSongDTO(bookmarkDTO: BookmarkDTO) {
            val json = prefs.getString(BOOKMARK_KEY, "")
            if (json.isNullOrBlank()) return

            val gson = Gson()
            val type = object : TypeToken<LinkedHashMap<String, BookmarkDTO>>() {}.type
            val hashmap = gson.fromJson<LinkedHashMap<String, BookmarkDTO>>(json, type)
            hashmap.remove(bookmarkDTO.songvideo.videoId)

            val editor = prefs.edit()
            val toJson = gson.toJson(hashmap)
            editor.putString(BOOKMARK_KEY, toJson)
            editor.apply()
        }

        /**
         * A missing key falls back to "{}", so callers get an empty map. The map is freshly parsed
         * on each call, so changing it has no effect until a caller serializes it and writes it
         * back.
         */
        fun getBookmarkDTO(): LinkedHashMap<String, BookmarkDTO> {
            val bookmarkJson = prefs.getString(BOOKMARK_KEY, "{}")
            val type = object : TypeToken<LinkedHashMap<String, BookmarkDTO>>() {}.type
            return JsonUtil.getFromJson(bookmarkJson ?: "{}", type)
        }


        /**
         * Removes by boardKey alone, so it also deletes any other bookmark stored under a video id
         * equal to that key.
         */
        fun removeBookmark(board: Board) {
            val json = prefs.getString(BOOKMARK_KEY, "")
            if (json.isNullOrBlank()) return

            val gson = Gson()
            val type = object : TypeToken<LinkedHashMap<String, BookmarkDTO>>() {}.type
            val hashMap = gson.fromJson<LinkedHashMap<String, BookmarkDTO>>(json, type)
            hashMap.remove(board.boardKey)

            val editor = prefs.edit()
            val toJson = gson.toJson(hashMap)
            editor.putString(BOOKMARK_KEY, toJson)
            editor.apply()
        }

        /**
         * Stores the whole Board under its boardKey, so liking again replaces the stored copy with
         * the newer one.
         */
        fun likeBoard(board: Board) {
            val hashMap = getLikeBoard()
            hashMap[board.boardKey] = board

            val toJson = JsonUtil.getToJson(hashMap)
            val editor = prefs.edit()
            editor.putString(LIKE_KEY, toJson)
            editor.apply()
        }

        /**
         * Returns an empty map when nothing is stored; like getBookmarkDTO, the result is a
         * detached copy.
         */
        fun getLikeBoard(): LinkedHashMap<String, Board> {
            val likeJson = prefs.getString(LIKE_KEY, "{}")
            val type = object : TypeToken<LinkedHashMap<String, Board>>() {}.type
            return JsonUtil.getFromJson(likeJson ?: "{}", type)
        }

        /**
         * Does nothing when no likes are stored; otherwise deletes by boardKey and writes the map
         * back.
         */
        fun removeLikeBoard(board: Board) {
            val json = prefs.getString(LIKE_KEY, "")
            if (json.isNullOrBlank()) return

            val gson = Gson()
            val type = object : TypeToken<MutableMap<String, Board>>() {}.type
            val hashMap = gson.fromJson<MutableMap<String, Board>>(json, type)
            hashMap.remove(board.boardKey)

            val editor = prefs.edit()
            val toJson = gson.toJson(hashMap)
            editor.putString(LIKE_KEY, toJson)
            editor.apply()
        }

        // Clears the saved board list once the call count passes 10
        fun plusCallCount() {
            var count = getPlusCallCount()
            count += 1
            // Starting from 0, calls one to ten store 1 to 10. The eleventh call reaches 11,
            // clears the cached list and stores 0, so the list is cleared on every eleventh call.
            if (count > 10) {
                removeSavedBoard()
                count = 0
            }
            val editor = prefs.edit()
            editor.putInt(CALL_COUNT_KEY, count)
            editor.apply()
        }

        fun getPlusCallCount(): Int {
            return prefs.getInt(CALL_COUNT_KEY, 0)
        }

        /**
         * Deletes the whole cached list; getSavedBoard then returns an empty list.
         */
        fun removeSavedBoard() {
            val editor = prefs.edit()
            editor.remove(BOARDLIST_KEY)
            editor.apply()
        }

        /**
         * Removes the first element equal to board under Board.equals and rewrites the list. If
         * none matches, the unchanged list is written back.
         */
        fun removeSavedBoard(board: Board) {
            val boardList = getSavedBoard()
            boardList.remove(board)
            saveBoard(boardList)
        }

        /**
         * Replaces the entire stored list with the given one.
         */
        fun saveBoard(boardList: MutableList<Board>) {
            val boardListJson = JsonUtil.getToJson(boardList)
            val editor = prefs.edit()
            editor.putString(BOARDLIST_KEY, boardListJson)
            editor.apply()
        }

        /**
         * Puts the new boards in front of the cached ones without removing duplicates: saved [C,
         * D] plus given [A, B] gives [A, B, C, D].
         */
        fun saveFirstBoard(boardList: MutableList<Board>) {
            val savedBoardList = getSavedBoard()
            savedBoardList.addAll(0, boardList)
            val boardListJson = JsonUtil.getToJson(savedBoardList)
            val editor = prefs.edit()
            editor.putString(BOARDLIST_KEY, boardListJson)
            editor.apply()
        }

        /**
         * A missing key falls back to "[]", which gives an empty mutable list.
         */
        fun getSavedBoard(): MutableList<Board> {
            val json = prefs.getString(BOARDLIST_KEY, "[]")
            val type = object : TypeToken<MutableList<Board>>() {}.type
            return JsonUtil.getFromJson(json ?: "[]", type)
        }

        // Get and set notification count
        fun setNotificationCount(count: Int) {
            val editor = prefs.edit()
            // Stores one more than the argument: passing 3 stores 4.
            editor.putInt(NOTI_COUNT, count + 1)
            editor.apply()
        }

        fun getNotificationCount(): Int {
            return prefs.getInt(NOTI_COUNT, 0)
        }

        fun clearNotificationCount() {
            val editor = prefs.edit()
            editor.remove(NOTI_COUNT)
            editor.apply()
        }

        fun setNotificationEnabled(isChecked: Boolean) {
            val editor = prefs.edit()
            editor.putBoolean(NOTI_ENABLED, isChecked)
            editor.apply()
        }

        fun getNotificationEnabled(): Boolean {
            // Defaults to true, so notifications count as enabled until the user turns them off.
            return prefs.getBoolean(NOTI_ENABLED, true)
        }

        /**
         * Resets the ad counter so the next canShowAd cycle starts from zero.
         */
        fun onDestroy() {
            val editor = prefs.edit()
            editor.putInt(AD_COUNT_KEY, 0)
            editor.apply()
        }

        fun getReportBoardKeys(): MutableSet<String>? {
            // Returns an empty set when no key has been reported yet.
            return prefs.getStringSet(REPORT_BOARD_KEY, LinkedHashSet())
        }

        fun setReportBoardKey(boardKey: String) {
            // Copy the set: the instance returned by SharedPreferences must not be modified
            val reportBoardKeys = getReportBoardKeys()?.toMutableSet()
            reportBoardKeys?.add(boardKey)
            val editor = prefs.edit()
            editor.putStringSet(REPORT_BOARD_KEY, reportBoardKeys)
            editor.apply()
        }

        /**
         * Each call reads the counter and either raises it by one or, once it exceeds showCount,
         * resets it to 0 and returns true. With showCount 2, stored values 0, 1 and 2 become 1, 2
         * and 3 and return false; the fourth call reads 3, resets to 0 and returns true. That is
         * one true every showCount + 2 calls.
         */
        fun canShowAd(showCount: Int): Boolean {
            val adCount = prefs.getInt(AD_COUNT_KEY, 0)
            var isCheckShowAd = false
            if (adCount > showCount) {
                val editor = prefs.edit()
                editor.putInt(AD_COUNT_KEY, 0)
                editor.apply()

                isCheckShowAd = true
            } else {
                val editor = prefs.edit()
                editor.putInt(AD_COUNT_KEY, adCount + 1)
                editor.apply()
            }

            return isCheckShowAd
        }
    }
}
