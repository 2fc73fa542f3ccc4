package app.listeners

import android.view.View
import app.playlist.sheet.QrCodeSheet

/** The QR sheet's Share button: saves the code to the gallery and shares it (DispatchingClickListener 11). */
class ShareClickListener(sheet: QrCodeSheet) : View.OnClickListener by DispatchingClickListener(sheet)
