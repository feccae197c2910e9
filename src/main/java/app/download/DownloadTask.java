/*
 * Holds the parameters of one download as final fields and gives it value equality over all five
 * fields. Two tasks with the same id but, for example, different urls are not equal.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

/**
 * 下载任务参数。
 */
public final class DownloadTask {
    public final long id;
    public final String title;
    public final String url;
    public final String savePath;
    public final String fileName;

    public DownloadTask(
        String title, String url, String savePath, String fileName, long id 
    ) {
        // Only savePath and fileName are checked here; a null in either throws at construction.
        Intrinsics.checkNotNullParameter(savePath, "savePath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.id = id;
        this.title = title;
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DownloadTask)) return false;
        DownloadTask that = (DownloadTask) other;
        // The id is compared first. Intrinsics.areEqual treats two nulls as equal and otherwise
        // uses equals.
        return this.id == that.id &&
                Intrinsics.areEqual(this.title, that.title) &&
                Intrinsics.areEqual(this.url, that.url) &&
                Intrinsics.areEqual(this.savePath, that.savePath) &&
                Intrinsics.areEqual(this.fileName, that.fileName);
    }

    @Override
    public final int hashCode() {
        long idHash = this.id;
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, the same way
        // Long.hashCode does; id 5 gives 5. Each string is then mixed in with the multiplier 31.
        int result = (int) (idHash ^ (idHash >>> 32));
        result = 31 * result + this.title.hashCode();
        result = 31 * result + this.url.hashCode();
        result = 31 * result + this.savePath.hashCode();
        result = 31 * result + this.fileName.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "DownloadTask(id=" + this.id + ", title=" + this.title + ", url=" + this.url + ", savePath=" + this.savePath + ", fileName=" + this.fileName + ")";
    }
}
