/*
 * Shows the animated robot on the shared robot background and blocks the system back button, so
 * back presses cannot leave this screen.
 */
package ai.lanbezo.app.nav

import ai.lanbezo.app.compose.robot.AnimatedRobot
import ai.lanbezo.app.compose.robot.UniversalRobotBackground
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun HistoryScreen() {
    // This state is never written, so the robot always gets isPuzzleVisible set to true.
    val robotPaused by remember { mutableStateOf(true) }
    BackHandler(enabled = true) {
        // перехватывает системную кнопку «назад» и ничего не делает
    }
    UniversalRobotBackground {
        AnimatedRobot(isPuzzleVisible = robotPaused)
    }
}
