/*
 * Holds composable lambdas as fields of a single object, so each is created once and the same
 * instance can be passed to any slot that takes composable content, such as a title or icon slot.
 * None take parameters or keep state; each reads its resources from R when composed.
 */
package com.belvetec.ang.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belvetec.ang.R

/**
 * 供 MainActivity 复用的 Composable lambda 单例
 */
object ComposableSingletonsMainActivity {
    /**
     * Draws nothing, for a slot that needs content but should show none.
     */
    val emptyContent = @Composable {
    }

    /**
     * Fills all available space with a 16dp inset and centers the name on both axes.
     */
    val appNameColumn =
        @Composable {
            // 显示应用名称
            Column(
                modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
            ){
                // Copies the theme's headlineLarge and swaps only font family and weight, so size
                // and line height still follow the theme.
                Text(
                text = stringResource(id = R.string.app_name),
                style = MaterialTheme.typography.headlineLarge.copy(
                    fontFamily = FontFamily(Font(R.font.montserrat_thin)),
                    fontWeight = FontWeight.Thin
                ),
                textAlign = TextAlign.Center
            )
            }
        }

    val backIcon = @Composable {
        // The content description is fixed English text, not a string resource, so it is not
        // localized.
        Icon(painterResource(id = R.drawable.ic_arrow_back_24dp), "Back")
    }

    val menuIcon = @Composable {
        Icon(painterResource(id = R.drawable.ic_menu_24dp), "Menu")
    }

    val filterIcon = @Composable {
        Icon(painterResource(id = R.drawable.ic_outline_filter_alt_24), "filter")
    }

    val addIcon = @Composable {
        Icon(painterResource(id = R.drawable.ic_add_24dp), "Add")
    }

    val moreIcon = @Composable {
        // Uses the same drawable as moreIconSized but sets no size, so Icon applies its own
        // default sizing.
        Icon(painterResource(id = R.drawable.ic_more_vert_24dp), null)
    }

    val emptyContentSecondary = @Composable {
    }

    val moreIconSized = @Composable {
        // Forces 24dp whatever the drawable's intrinsic size; the next three icons do the same.
        Icon(painterResource(id = R.drawable.ic_more_vert_24dp), null, Modifier.size(24.dp))
    }

    val shareIcon = @Composable {
        Icon(painterResource(id = R.drawable.ic_share_24dp), null, Modifier.size(24.dp))
    }

    val editIcon = @Composable {
        Icon(painterResource(id = R.drawable.ic_edit_24dp), null, Modifier.size(24.dp))
    }

    val deleteIcon = @Composable {
        // With a null description, accessibility services get no label from this icon itself.
        Icon(painterResource(id = R.drawable.ic_delete_24dp), null, Modifier.size(24.dp))
    }
}
