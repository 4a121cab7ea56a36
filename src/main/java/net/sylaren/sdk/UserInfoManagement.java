/*
 * Contract through which FaceCapturer hands registered users to storage the caller owns, and looks
 * them up by feature ID. User is the immutable record passed across it.
 */
package net.sylaren.sdk;

import java.util.Collection;

/**
 * 用户信息管理接口,由调用者实现并提供给{@link FaceCapturer}
 *
 */
public interface UserInfoManagement {
    /**
     * 记录用户信息
     * @param name        用户姓名
     * @param featureID   人脸特征ID
     * @param image       用户脸部图像,可以为null
     * @param description 用户额外描述信息,可以为null
     */
    public void addUserInfo(String name, String featureID, byte[] image, String description);
    /**
     * @param featureID 人脸特征ID
     * @return 特征ID对应的用户,没有则为null
     */
    public User getUser(String featureID);
    /**
     * @return 按添加顺序排列的所有用户
     */
    public Collection<User> getAllUsers();
    /**
     * 删除所有用户
     */
    public void clear();

    /**
     * 用户信息
     */
    public static class User {
        /**
         * The fields are final, but the image array is stored by reference.
         */
        public final String name;
        public final String featureID;
        public final byte[] image;
        public final String description;

        public User(String name, String featureID, byte[] image, String description) {
            this.name = name;
            this.featureID = featureID;
            this.image = image;
            this.description = description;
        }
        @Override
        public String toString() {
            // The image is left out of the text. The log tests expect exactly this form, for
            // example User[name=bob, featureID=b2, description=desk].
            return "User[name=" + name + ", featureID=" + featureID + ", description=" + description + "]";
        }
    }
}
