/* native-lib */
