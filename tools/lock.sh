#!/bin/bash
# Prints the flat dependency list that pom.xml holds between its generated-list markers (needs python3 and the network).
cd "$(dirname "$0")/.."
python3 tools/aarlock.py \
 --pin androidx.core:core=1.6.0 --pin androidx.core:core-ktx=1.6.0 \
 --pin androidx.appcompat:appcompat=1.3.1 --pin androidx.appcompat:appcompat-resources=1.3.1 \
 --pin org.jetbrains.kotlin:kotlin-stdlib=2.1.21 --pin org.jetbrains.kotlin:kotlin-stdlib-jdk7=2.1.21 --pin org.jetbrains.kotlin:kotlin-stdlib-jdk8=2.1.21 \
 --pin org.jetbrains.kotlinx:kotlinx-coroutines-android=1.7.3 --pin org.jetbrains.kotlinx:kotlinx-coroutines-core-jvm=1.7.3 --pin org.jetbrains.kotlinx:kotlinx-coroutines-core=1.7.3 \
 --pin androidx.test:monitor=1.8.0 --pin androidx.annotation:annotation=1.8.1 \
 --pin com.google.zxing:core=3.5.3 --skip com.android.support:support-v4 --skip com.android.support:recyclerview-v7 --skip com.android.support:support-annotations --pin com.google.guava:guava=33.7.2-jre \
 --pin com.squareup.okhttp3:okhttp=3.14.9 \
 androidx.core:core-ktx:1.6.0 androidx.appcompat:appcompat:1.3.1 com.google.android.material:material:1.4.0 androidx.fragment:fragment-ktx:1.3.6 \
 androidx.recyclerview:recyclerview:1.2.1 androidx.constraintlayout:constraintlayout:2.1.4 androidx.coordinatorlayout:coordinatorlayout:1.1.0 \
 androidx.swiperefreshlayout:swiperefreshlayout:1.1.0 androidx.viewpager:viewpager:1.0.0 androidx.localbroadcastmanager:localbroadcastmanager:1.0.0 \
 androidx.navigation:navigation-fragment-ktx:2.3.0 androidx.navigation:navigation-ui-ktx:2.3.0 androidx.room:room-runtime:2.6.1 androidx.media:media:1.4.1 \
 com.google.android.exoplayer:exoplayer-core:2.14.2 com.google.android.exoplayer:exoplayer-ui:2.14.2 com.facebook.fresco:fresco:2.6.0 com.facebook.fresco:imagepipeline-okhttp3:2.5.0 com.android.volley:volley:1.2.1 \
 com.mikepenz:fastadapter:5.7.0 com.mikepenz:fastadapter-extensions-expandable:5.7.0 com.mikepenz:fastadapter-extensions-drag:5.7.0 com.mikepenz:fastadapter-extensions-utils:5.7.0 com.google.firebase:firebase-messaging:22.0.0 com.facebook.android:facebook-login:12.0.1 \
 org.jetbrains.kotlin:kotlin-stdlib:2.1.21 org.jetbrains.kotlinx:kotlinx-coroutines-android:1.7.3 org.jetbrains.kotlin:kotlin-android-extensions-runtime:2.1.21 \
 com.sothree.slidinguppanel:library:3.4.0 com.google.zxing:core:3.5.3 com.google.code.gson:gson:2.10.1 com.squareup.okhttp3:okhttp:3.14.9 org.conscrypt:conscrypt-openjdk-uber:2.5.2 \
 com.amplitude:android-sdk:2.23.2 me.dm7.barcodescanner:zxing:1.9.8 \
 --test androidx.test:core:1.6.1 androidx.test:monitor:1.8.0
