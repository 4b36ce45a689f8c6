/* Stand-in for the human avatar engine's own libraries (libmpbase, libArcSoftHumanAvatar,
 * libarcsoft_human_avatar), which can't be had. They are loaded before the JNI library; the JNI
 * stand-in beside this file needs nothing from them, so they hold only this marker. */
const char arcsoft_human_avatar_stand_in[] = "stand-in";
