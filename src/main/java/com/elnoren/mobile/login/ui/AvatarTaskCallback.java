package com.elnoren.mobile.login.ui;

/**
 * Follows the profile screen's avatar upload through AvatarUploadTask: the listener of that name in
 * this package (progress, new avatar URL or error).
 */
class AvatarTaskCallback extends AvatarUploadTask {

    AvatarTaskCallback(UserDetailFragment fragment, String filePath) {
        super(fragment, filePath);
    }
}
