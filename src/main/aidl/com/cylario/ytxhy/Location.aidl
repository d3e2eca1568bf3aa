package com.cylario.ytxhy;

interface Location {
    void startService();
    void stopService();
}
