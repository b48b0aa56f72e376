(function () {
    var head = document.head || document.getElementsByTagName('head')[0];
    if (!head || document.querySelector('meta[name="viewport"]')) {
        return;
    }
    var meta = document.createElement('meta');
    meta.name = 'viewport';
    meta.content = 'width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no';
    head.appendChild(meta);
})();
