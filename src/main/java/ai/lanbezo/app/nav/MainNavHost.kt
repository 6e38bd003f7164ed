/*
 * Hosts the app's three main screens in a bottom-bar Scaffold and switches between them with a
 * NavController that starts on Chat. The tabs come from MainNavItem.items. Tapping a tab vibrates
 * briefly, then either navigates with the back stack cleared or, for Chat, resets the
 * ChatViewModel's navigation flags. The same ViewModel's gotoHistory and gotoSetting flags can
 * also drive navigation from outside the bar, through the LaunchedEffect.
 */
package ai.lanbezo.app.nav

import ai.lanbezo.app.viewmodel.ChatViewModel
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

@SuppressLint("Range")
@Composable
fun MainNavHost(viewModel: ChatViewModel) {
    val navController: NavHostController = rememberNavController()
    // Read as state, so each navigation recomposes the bar and moves the selected highlight to the
    // new route.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val route = backStackEntry?.destination?.route
    val context = LocalContext.current

    // 監聽 ViewModel 中的 boolean
    LaunchedEffect(viewModel.gotoHistory || viewModel.gotoSetting, route == null) {
        // History is checked first, so if both flags are true only History opens. The key is the
        // OR of both, so the effect reruns only when that combined value flips, and once more when
        // the NavHost has set its graph (route is null until then, and navigating throws).
        when {
            route == null -> {}
            viewModel.gotoHistory -> navController.navigate(MainNavItem.History.route)
            viewModel.gotoSetting -> navController.navigate(MainNavItem.Setting.route)
        }
    }

    Scaffold(
        bottomBar = {
            NavigationBar {
                MainNavItem.items.forEach { item ->
                    NavigationBarItem(
                        selected = route == item.route,
                        onClick = {
                            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                                vibratorManager.defaultVibrator
                            } else {
                                @Suppress("DEPRECATION")
                                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                            }

                            val effect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                            vibrator.vibrate(effect)
                            
                            if (item.route == MainNavItem.Chat.route) {
                                viewModel.resetNavigationFlags()
                            } else {
                                navController.navigate(item.route) {
                                    // Pops the existing back stack before pushing the tapped
                                    // route, and launchSingleTop keeps a repeat tap on the same
                                    // tab from adding a second copy.
                                    popUpTo(0)
                                    launchSingleTop = true
                                }
                            }
                        },
                        icon = { Icon(painter = painterResource(id = item.icon), contentDescription = null) },
                        label = {Text(stringResource(item.label))}
                    )
                }
            }
        }
    ) { paddingValues ->
        NavHost(
            navController = navController,
            startDestination = MainNavItem.Chat.route,
            modifier = Modifier.padding(paddingValues)
        ) {
            // Each route string here must match an item's route exactly, or navigating to that
            // item fails at runtime.
            composable(MainNavItem.Chat.route) { ChatScreen() }
            composable(MainNavItem.History.route) { HistoryScreen() }
            // The Setting route is "profile" and shows SettingScreen.
            composable(MainNavItem.Setting.route) { SettingScreen() }
        }
    }
}
