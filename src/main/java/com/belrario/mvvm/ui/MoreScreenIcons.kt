package com.belrario.mvvm.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Phone
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter

/**
 * The contact row's icons on the More screen (mail, phone, web page), the same icons as
 * MoreScreenLambdas' iconLambda1 to iconLambda3.
 */
@Composable
fun painterMail(): Painter = rememberVectorPainter(Icons.Default.Email)

@Composable
fun painterPhone(): Painter = rememberVectorPainter(Icons.Default.Phone)

@Composable
fun painterWeb(): Painter = rememberVectorPainter(Icons.Default.Language)
