package com.jalrelix.onee.tts;

/**
 * Dialog variants that createDialog builds; onCreateDialog picks one from the launch intent extras.
 */
enum TtsDialogType {
    TTSINSTALL,
    IVONAINSTALL,
    TTSCHOOSER
}
