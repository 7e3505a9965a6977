/*
 * Shows the user's videos in a list, opens them in an external player and deletes them from the
 * device. When the screen first appears, a LaunchedEffect checks storage permissions. It then
 * either loads videos through the view model into the shared videoPaths list, or requests the
 * permissions and lets that callback do the load. On API 33 and above, a document picker passes a
 * chosen Uri to the view model instead. Deletion goes through deleteVideoFromDevice, which tries
 * the file, the MediaStore row or a document Uri depending on API level. When a system
 * confirmation is needed, pendingDelete holds the video until deleteRequestLauncher's callback
 * removes it from videoPaths.
 */
package aplicaciones.paleta.legionanimexs.myvideos

import android.Manifest
import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.myvideos.model.MyVideo
import aplicaciones.paleta.legionanimexs.myvideos.ui.MyVideosViewModel
import aplicaciones.paleta.legionanimexs.myvideos.ui.views.VideoItemView
import aplicaciones.paleta.legionanimexs.navigation.views.BackButtonIcon
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme
import java.io.File

/**
 * Composable entry point; the three launchers must be created here, during composition, because
 * the delete helper and the LaunchedEffect only call launch on them later.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyVideosScreen(
    navController: NavController, viewModel: MyVideosViewModel,
    appStateViewModel: AppStateViewModel
) {
    val context = LocalContext.current
    // Dark mode defaults to false until the source emits, so the first frame uses the light top
    // bar colors.
    val isDarkTheme:Boolean by appStateViewModel.darkModeSource.collectAsState(false)
    val videosTheme by appStateViewModel.myVideosThemeViewModel.state.collectAsState()
    // A null bitmap from the alert flow is passed straight to BackgroundImageView.
    val background:Bitmap? by appStateViewModel.alert.collectAsState()
    // Snapshot list, so every add or remove by the view model or the delete paths recomposes the
    // LazyColumn; remember keeps it across recompositions but not across recreation of the screen.
    var videoPaths = remember { mutableStateListOf<MyVideo>() }
    // Video whose delete is waiting for the user's confirmation.
    val pendingDelete = remember { mutableStateOf<MyVideo?>(null) }

    // A confirmed delete removes the pending video from videoPaths once its MediaStore row is gone.
    val deleteRequestLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        val video = pendingDelete.value
        // A cancelled dialog (any other result code) leaves the video in the list.
        if (result.resultCode == Activity.RESULT_OK && video != null) {
            // From API 30 the system has already deleted the row; on API 29 the grant allows a retry.
            val itemUri = mediaStoreVideoUri(context, video.path)
            // No MediaStore row left for the path counts as deleted, which is the usual case on
            // API 30+ after confirmation. On API 29 the granted access lets the delete be retried,
            // and a second SecurityException becomes false through runCatching, so the item stays.
            if (itemUri == null || runCatching { context.contentResolver.delete(itemUri, null, null) > 0 }.getOrDefault(false)) {
                videoPaths.remove(video)
            }
        }
    }
    // The result map holds only the permissions that were requested. Either read or write being
    // granted loads the videos, and when stops at the first match so it loads only once. If both
    // are denied, nothing is loaded and the list stays empty.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        when {
            permissions.getOrDefault(Manifest.permission.READ_EXTERNAL_STORAGE, false) -> {
                viewModel.loadVideos(context, videoPaths)
            }
            permissions.getOrDefault(Manifest.permission.WRITE_EXTERNAL_STORAGE, false) -> {
                viewModel.loadVideos(context, videoPaths)
            }
        }
    }

    // OpenDocument yields null when the user backs out of the picker, and then nothing happens.
    val directoryAccessLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        uri?.let {
            viewModel.handleSelectedDirectory(context, it, videoPaths)
        }
    }

    // Carga los vídeos o solicita los permisos de almacenamiento
    LaunchedEffect(Unit) {
        // From API 30 only read access is checked; below it, read and write must both be granted
        // before loading directly.
        val hasPermission = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

        if (hasPermission) {
            viewModel.loadVideos(context, videoPaths)
        }
        else {
            // The request mirrors the check above, so a denial is asked for again each time the
            // effect runs.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                permissionLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
            } else {
                permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                )
            }
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = misVideosTitleLambda,
                navigationIcon = {
                    BackButtonIcon(
                        tinted = isDarkTheme,
                        onClick = { navController.popBackStack() }
                    )
                },
                colors = if(isDarkTheme) AppTheme.surfaceTopAppBarColors() else AppTheme.primaryTopAppBarColors()
            )

        },
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(videosTheme.background)
                    .padding(top = innerPadding.calculateTopPadding())
            ) {

                // Drawn first inside the Box, so the Column below is laid out on top of the
                // background image.
                BackgroundImageView(background)

                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // On API 33+ the automatic listing is replaced by an explanation and a picker
                    // button; the list below still shows whatever the picker adds.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        Text("Debido a las nuevas políticas de esta tienda ya no es posible enlistar los vídeos de forma automatica, para buscar el vídeo a reproducir o eliminar por favor primero usar el botón de abajo. De antemano gracias por leernos")
                        Spacer(modifier = Modifier.height(24.dp))
                        Button(
                            onClick = { directoryAccessLauncher.launch(arrayOf("*/*")) },
                            content = buscarVideoButtonLambda
                        )
                    }

                    LazyColumn {
                        // No key is given, so rows are identified by position and a removal shifts
                        // the rows after it.
                        items(videoPaths) { video ->
                            VideoItemView(
                                colors = videosTheme,
                                videoPath = video,
                                onDelete = {
                                    pendingDelete.value = video
                                    val success = deleteVideoFromDevice(
                                        context,
                                        video,
                                        deleteRequestLauncher,
                                        videoPaths, viewModel
                                    )
                                    if (success) {
                                        // Removed only on a confirmed delete. A pending system
                                        // confirmation returns false; the item is removed when confirmed.
                                        videoPaths.remove(video)
                                    }
                                },
                            ) {
                                // Tapping a row opens the video; the delete action above records
                                // pendingDelete first because the launcher callback reads it.
                                openVideo(context, video.path)
                            }
                        }
                    }
                }
            }
        }
    )
}

// Abre el vídeo con una aplicación externa
private fun openVideo(context: Context, path: String) {
    val videoUri = Uri.parse(path).let { parsed ->
        if (parsed.scheme == null) mediaStoreVideoUri(context, path) ?: parsed else parsed
    }
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(videoUri, "video/mp4") // MIME type correspondiente al tipo de archivo que se va a abrir, en este caso MP4
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // acceso de lectura a la uri
    }
    context.startActivity(intent)
}


// Content URI of the MediaStore video whose DATA column matches the path, or null
private fun mediaStoreVideoUri(context: Context, path: String): Uri? {
    // Only the external video collection is searched, so a file that is not indexed there yields
    // null.
    val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    context.contentResolver.query(
        collection, arrayOf(BaseColumns._ID), "${MediaStore.Video.Media.DATA} = ?", arrayOf(path), null
    )?.use {
        // The first row wins when several rows share the same DATA value; use closes the cursor
        // even on this early return.
        if (it.moveToFirst()) return ContentUris.withAppendedId(collection, it.getLong(0))
    }
    return null
}

// Elimina el vídeo del dispositivo
fun deleteVideoFromDevice(
    context: Context,
    videoPath: MyVideo, // Usa el objeto MyVideo
    deleteRequestLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    videoPaths: MutableList<MyVideo>,
    viewModel: MyVideosViewModel
): Boolean {
    // Returns true only when deletion is confirmed before returning; a deletion that waits for a
    // system dialog is reported later through deleteRequestLauncher.
    val contentResolver = context.contentResolver
    val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    val selection = "${MediaStore.Video.Media.DATA} = ?"
    // The path is bound as a selection argument, so quotes or other characters in it are not read
    // as SQL.
    val selectionArgs = arrayOf(videoPath.path)

    var isDeleted = false

    // A null cursor skips every branch and the method returns false.
    val cursor = contentResolver.query(uri, arrayOf(BaseColumns._ID), selection, selectionArgs, null)
    cursor?.use {
        if (it.moveToFirst()) {
            // The projection holds only _ID, so this index is always 0.
            var idColumn = it.getColumnIndexOrThrow(BaseColumns._ID)
            var videoId = it.getLong(idColumn)
            val id = ContentUris.withAppendedId(uri, videoId)

            try {
                val videoFile = File(videoPath.path)
                // Deleting through java.io.File is tried first. If it works, the now orphaned
                // MediaStore row is removed as well.
                if (videoFile.exists() && videoFile.delete()) {
                    // Si el archivo se eliminó correctamente del sistema de archivos, proceder con la eliminación en MediaStore
                    contentResolver.delete(id, null, null)
                    isDeleted = true
                }
                else {
                    // This result is not used, so isDeleted stays false and the MediaStore attempt
                    // below still runs.
                    viewModel.deleteVideoFile(videoPath.path)
                }
            } catch (securityException: SecurityException) {
            } catch (exception: Exception) {
            }

            // Intentar eliminar desde MediaStore si no se ha eliminado aún
            if (!isDeleted) {
                // Exceptions from the file step were swallowed above, so this step runs whenever
                // the file step did not set isDeleted.
                try {
                    // On API 33+ the row is deleted directly by its id.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        if (contentResolver.delete(id, null, null) > 0) {
                            isDeleted = true
                        }
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                        // On API 30–32 the user must confirm in a system dialog. The result
                        // arrives later in deleteRequestLauncher, which removes the item once
                        // confirmed, so this call returns false.
                        val uris = listOf(id)
                        // createDeleteRequest only builds the confirmation intent; nothing is
                        // deleted until the user accepts.
                        val pendingIntent = MediaStore.createDeleteRequest(contentResolver, uris)
                        deleteRequestLauncher.launch(IntentSenderRequest.Builder(pendingIntent.intentSender).build())
                        // No se puede verificar la eliminación de inmediato
                    } else {
                        // Below API 30 a direct delete is attempted, then the view model's file
                        // delete decides the result.
                        if (contentResolver.delete(id, null, null) > 0) {
                            isDeleted = true
                        } else {
                            isDeleted = viewModel.deleteVideoFile(videoPath.path)
                        }
                    }
                } catch (securityException: SecurityException) {
                    // Media owned by another app: the user is asked for access and the result arrives in deleteRequestLauncher.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && securityException is RecoverableSecurityException) {
                        // On API 29 a RecoverableSecurityException carries a user action to grant
                        // access. Below API 29, or for a non-recoverable exception, the method
                        // returns false with nothing launched.
                        deleteRequestLauncher.launch(IntentSenderRequest.Builder(securityException.userAction.actionIntent.intentSender).build())
                    }
                } catch (exception: Exception) {
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // With no MediaStore row on API 33+, the path is treated as a Uri string such as one
            // returned by the document picker.
            val videoUri = videoPath.path.toUri()
            try {
                val videoDocFile = DocumentFile.fromSingleUri(context, videoUri)
                // canWrite guards against picker Uris granted read-only, which fall through to the
                // view model below.
                if (videoDocFile != null && videoDocFile.canWrite()) {
                    isDeleted = videoDocFile.delete()
                }
            } catch (exception: Exception) {
            }

            if (!isDeleted) {
                // The view model's Uri delete is the last attempt; below API 33 a path without a
                // MediaStore row is never deleted.
                isDeleted = viewModel.deleteVideo(context, videoUri) // Borrar video mediante URI
            }
        }
    }
    // False here means either failure or a pending system confirmation, and the caller keeps the
    // item in both cases.
    return isDeleted
}
