package app.offline

import app.library.OfflineEpisode

/**
 * Downloaded episodes stored for offline play, one row per episode id and user. Implemented by
 * OfflineEpisodeDaoImpl.
 */
interface DownloadQueries {
    fun insert(episode: OfflineEpisode)
    fun insertAll(episodes: List<OfflineEpisode>)
    fun delete(episode: OfflineEpisode)
    fun update(episode: OfflineEpisode)
    fun deleteByIdAndUser(idFlux: String?, userId: String?)
    fun deleteByUser(userId: String?)
    fun getByUser(userId: String?): List<OfflineEpisode>
    fun getByIdAndUser(idFlux: String?, userId: String?): OfflineEpisode?
    fun countByUser(userId: String?): Int
}
