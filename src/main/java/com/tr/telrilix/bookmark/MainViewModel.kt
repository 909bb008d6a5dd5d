/*
 * Holds the LiveData behind the bookmark, album and song screens and fills it from the
 * SharedHelper bookmark store or from JSON strings. The song loaders keep only items whose videoId
 * is non-empty and point songFilteredlist at the list they just loaded. The board bookmark calls
 * write to the store first, then post a toast and refresh both the bookmark list and
 * isBookmarkedBoard.
 */
package com.tr.telrilix.bookmark

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tr.telrilix.album.AlbumInfo
import com.tr.telrilix.albumdetail.SongInfo
import com.tr.telrilix.song.ContentData
import com.tr.telrilix.util.JsonUtil
import com.tr.telrilix.util.SharedHelper

class MainViewModel : ViewModel() {

	var isBookmarkedBoard: MutableLiveData<Boolean> = MutableLiveData()
	var toast: MutableLiveData<String> = MutableLiveData()
	var bookmark: MutableLiveData<List<BookmarkDTO>> = MutableLiveData()
	var albumInfos: MutableLiveData<List<AlbumInfo>> = MutableLiveData()
	var songInfos: MutableLiveData<List<SongInfo>> = MutableLiveData()
	var songlist: MutableLiveData<MutableList<ContentData.Item>> = MutableLiveData()
	var allSonglist: MutableLiveData<MutableList<ContentData.Item>> = MutableLiveData()
	var songFilteredlist: MutableLiveData<MutableList<ContentData.Item>> = MutableLiveData()

	fun loadBookmark() {
		val bookmarks = SharedHelper.getBookmarkDTO()
		// The stored map's values become the list, in the map's own iteration order.
		bookmark.value = bookmarks.values.toMutableList()
	}

	fun loadAlbumList(json: String) {
		val albums = ArrayList<AlbumInfo>()
		val type = object : TypeToken<Map<String, String>>() {}.type
		// Lenient parse of a flat JSON object of string pairs; for example {"a":"x"} gives one
		// AlbumInfo("a", "x").
		val map = GsonBuilder().setLenient().create().fromJson<Map<String, String>>(json, type)
		map.keys.forEach { albums.add(AlbumInfo(it, map[it])) }

		albumInfos.value = albums
	}

	fun loadSongList(json: String) {
		val dto = JsonUtil.getDtoFromJson(json, ContentData::class.java)
		// Clearing empties the old list object in place, and songFilteredlist may still hold that
		// same object, before both are given the new list.
		songlist.value?.clear()
		songlist.value = dto.contentList.filter { it.videoId.isNotEmpty() }.toMutableList()
		// Both LiveData now hold the same list instance, not a copy.
		songFilteredlist.value = songlist.value
	}

	fun loadAllSong(json: String) {
		val dto = JsonUtil.getDtoFromJson(json, ContentData::class.java)
		allSonglist.value?.clear()
		allSonglist.value = dto.contentList.filter { it.videoId.isNotEmpty() }.toMutableList()
		// Same sharing as loadSongList, but with allSonglist, which is the list filterVideos later
		// filters.
		songFilteredlist.value = allSonglist.value
	}

	fun bookmarkBoard(board: Board) {
		SharedHelper.bookmarkSongDTO(board)
		toast.value = "bookmarked"
		loadBookmark()
		// Runs after the store write, so the status reflects the new state.
		updateBookmarkBoardStatus(board.boardKey)
	}

	fun removeBookmarkBoard(board: Board) {
		SharedHelper.removeBookmarkDTO(BookmarkDTO("board", board))
		toast.value = "bookmark removed"
		loadBookmark()
		updateBookmarkBoardStatus(board.boardKey)
	}

	fun updateBookmarkBoardStatus(boardKey: String) {
		val boards = SharedHelper.getBookmarkDTO()
		// True exactly when the stored map has an entry under boardKey.
		val isBookmarked = boards[boardKey] != null
		isBookmarkedBoard.value = isBookmarked
	}

	fun filterVideos(query: String) {
		// Case-insensitive match over the songs loadAllSong loaded. An empty query keeps every
		// song; a null allSonglist gives a null result.
		songFilteredlist.value = allSonglist.value?.filter { it.title.toUpperCase().contains(query.toUpperCase()) }?.toMutableList()
	}
}
