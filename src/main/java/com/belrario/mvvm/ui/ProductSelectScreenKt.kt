/*
 * Builds a product selection screen: a scaffold with a top bar over a lazy list that has one
 * clickable row per product key from NavMainViewModel. Each row asks the view model for a title
 * string resource and an image resource for its key. A tap resolves a type name and navigates to
 * the route name/type. The top bar's title, navigation icon and actions come from
 * ProductSelectComposables, and the icon leads back to the bottom navigation route.
 */
package com.belrario.mvvm.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.belrario.mvvm.viewmodel.NavMainViewModel

@Composable
fun ProductSelectItem(
    navController: NavHostController,
    viewModel: NavMainViewModel,
    type: String
) {
    // getProductSize returns a pair split here into a string resource id and a drawable resource
    // id, both passed straight to resource loaders below.
    val (title,resId) = viewModel.getProductSize(type)
    Surface(
        modifier = Modifier
            .height(150.dp)
            .fillMaxWidth()
            .padding(
                horizontal = 20.dp,
                vertical = 5.dp
            )
            .clickable {
                // The name is looked up when the row is tapped, not during composition; for type
                // "x" and name "n" the route is "n/x", which must match a registered destination
                // or navigate throws.
                val name = viewModel.getTypeName(type)
                navController.navigate("$name/$type")
            }
    )  {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = resId),
                contentDescription = "",
                modifier = Modifier
                    .size(120.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.width(20.dp))
            Text(stringResource(id = title))
        }
    }
}

@Composable
fun ProductSelectScreen(
    navController: NavHostController,
    navMainViewModel: NavMainViewModel = hiltViewModel()
) {
    Scaffold(
        topBar = { ProductSelectTopBar(navController) }
    ) { paddings ->
        LazyColumn(
            modifier = Modifier
                .padding(paddings)
        ) {
            // Each key becomes one item with no explicit key, so items are identified by their
            // position in the list.
            navMainViewModel.getProductKeys().forEach { type ->
                item {
                    ProductSelectItem(navController, navMainViewModel, type)
                }
            }
        }
    }
}

@Composable
fun ProductSelectTopBar(
    navController: NavHostController
) {
    TopAppBar(title = ProductSelectComposables.titleContent,
        navigationIcon = {
            IconButton(
                onClick = {
                    navController.navigate(NavRoute.BottomNavRoute.route){
                        // Inclusive pops the existing bottom-nav entry too, so the new one
                        // replaces it instead of stacking a second copy.
                        popUpTo(NavRoute.BottomNavRoute.route){
                            this.inclusive = true
                        }
                    }
                },
                content = ProductSelectComposables.iconContent
            )
        },
        actions = ProductSelectComposables.topBarContent,
        backgroundColor = MaterialTheme.colors.surface,
        contentColor = MaterialTheme.colors.onSurface)
}
