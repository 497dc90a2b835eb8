package resources

import android.content.Context
import com.belrario.Device.belnodex.viewmodel.BelnoDexViewModel.SportLeague
import com.smartshade_pro.R

/**
 * Answers questions from the app's resources.
 */
class ResourcesRepository(
    private val context: Context
) {

    /**
     * The league whose team list holds this team name exactly; NONE when no list does.
     */
    fun findLeague(team: String): SportLeague = when {
        context.resources.getStringArray(R.array.mlb_teams).contains(team) -> SportLeague.MLB
        context.resources.getStringArray(R.array.nfl_teams).contains(team) -> SportLeague.NFL
        context.resources.getStringArray(R.array.nba_teams).contains(team) -> SportLeague.NBA
        else -> SportLeague.NONE
    }
}
