package belnodex.cloud.repo

/**
 * The last command id (CID) sent to the device on screen, kept for the activity's lifetime so that
 * every view model of that screen numbers its commands on from the same value.
 */
class CidRepository {
    var cid: Int = 0
}
